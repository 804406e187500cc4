/*
 * Adds a pair of decision buttons to AbstractDialog, with subclasses giving the two label resource
 * ids and both buttons reporting to one listener.
 */
package si.quasara.android.commons.gui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public abstract class AbstractDecisionDialog extends AbstractDialog {
    private DialogInterface.OnClickListener onButtonClickListener;

    public AbstractDecisionDialog(String title, String message, DialogInterface.OnClickListener onButtonClickListener) {
        super(title, message);
        this.onButtonClickListener = onButtonClickListener;
    }

    @Override
    protected AlertDialog.Builder getDialogBuilder(Context context) {
        // The shared listener tells the buttons apart by its which argument, BUTTON_POSITIVE or
        // BUTTON_NEGATIVE.
        return new AlertDialog.Builder(context)
                .setPositiveButton(getPositiveLabel(), onButtonClickListener)
                .setNegativeButton(getNegativeLabel(), onButtonClickListener);
    }

    protected abstract int getPositiveLabel();

    protected abstract int getNegativeLabel();

    /**
     * No-op default fulfils AbstractDialog's abstract onDismiss.
     */
    protected void onDismiss() {
    }
}
