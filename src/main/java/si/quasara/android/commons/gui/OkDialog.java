/*
 * Sets up the AbstractDialog builder with one OK button wired to the optional listener and with
 * the chosen cancelability; the shorter constructors default to cancelable and no listener.
 * onDismiss is overridden with an empty body, so dismissing does nothing extra.
 */
package si.quasara.android.commons.gui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import si.quasara.android.commons.R;

/**
 * A message with a single OK button. The optional listener runs when OK is pressed.
 */
public class OkDialog extends AbstractDialog {

    private DialogInterface.OnClickListener onClickListener;
    private boolean isCancelable;

    public OkDialog(String title, String message) {
        this(title, message, null);
    }

    public OkDialog(String title, String message, DialogInterface.OnClickListener onClickListener) {
        this(title, message, true, onClickListener);
    }

    public OkDialog(String title, String message, boolean isCancelable, DialogInterface.OnClickListener onClickListener) {
        super(title, message);
        this.isCancelable = isCancelable;
        this.onClickListener = onClickListener;
    }

    @Override
    protected AlertDialog.Builder getDialogBuilder(Context context) {
        // AlertDialog.Builder accepts a null listener, and then pressing OK just closes the
        // dialog.
        return new AlertDialog.Builder(context)
                .setCancelable(isCancelable)
                .setPositiveButton(R.string.ok, onClickListener);
    }

    @Override
    protected void onDismiss() {
    }
}
