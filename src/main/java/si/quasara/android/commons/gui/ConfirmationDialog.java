/*
 * Yes/no confirmation built on AbstractDecisionDialog; both answers go to the one click listener.
 * It is cancelable unless the four-argument constructor is given false.
 */
package si.quasara.android.commons.gui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import si.quasara.android.commons.R;

public class ConfirmationDialog extends AbstractDecisionDialog {

    private boolean isCancelable;

    /**
     * The three-argument form keeps the dialog cancelable.
     */
    public ConfirmationDialog(String title, String message, DialogInterface.OnClickListener onButtonClickListener) {
        this(title, message, true, onButtonClickListener);
    }

    public ConfirmationDialog(String title, String message, boolean isCancelable, DialogInterface.OnClickListener onButtonClickListener) {
        super(title, message, onButtonClickListener);
        this.isCancelable = isCancelable;
    }

    @Override
    protected AlertDialog.Builder getDialogBuilder(final Context context) {
        AlertDialog.Builder dialogBuilder = super.getDialogBuilder(context);
        // When not cancelable, the back key and touches outside no longer close the dialog, so the
        // user must answer yes or no.
        if (!isCancelable) {
            dialogBuilder.setCancelable(false);
            dialogBuilder.setOnCancelListener(null);
        }
        return dialogBuilder;
    }

    @Override
    protected int getPositiveLabel() {
        return R.string.yes;
    }

    @Override
    protected int getNegativeLabel() {
        return R.string.no;
    }

}
