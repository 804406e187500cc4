/*
 * Countdown dialog with an extra neutral button that opens an EditNumberDialog asking for a code,
 * whose message includes unblockRequestCode; what is entered goes to unblockCodeEnteredCallback.
 */
package si.quasara.android.commons.gui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import si.quasara.android.commons.R;

public class ApplicationBlockDialog extends CountdownTimerDialog {

    private final String unblockRequestCode;
    private EditTextDialog.EditorCallback unblockCodeEnteredCallback;

    public ApplicationBlockDialog(String title, int message, int countdownSeconds, String unblockRequestCode, OnCountDownFinishListener listener,
                                  EditTextDialog.EditorCallback unblockCodeCallback) {
        super(title, message, countdownSeconds, listener);
        this.unblockRequestCode = unblockRequestCode;
        this.unblockCodeEnteredCallback = unblockCodeCallback;
    }

    @Override
    protected AlertDialog.Builder getDialogBuilder(final Context context) {
        AlertDialog.Builder dialogBuilder = super.getDialogBuilder(context);
        // Pressing this button closes the countdown dialog, and its onDismiss cancels the timer,
        // so the countdown listener is not called; the number dialog opens on the same context.
        dialogBuilder.setNeutralButton(R.string.remove_warning, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialog, final int which) {
                new EditNumberDialog(context.getString(R.string.remove_warning), context.getString(R.string.remove_warning_message, unblockRequestCode),
                        "", unblockCodeEnteredCallback).show(context);
            }
        });
        return dialogBuilder;
    }

}
