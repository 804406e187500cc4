/*
 * Base for alert dialogs: a subclass supplies the builder, and show adds icon, title and optional
 * message, displays it, then routes dismiss and cancel events to overridable hooks. The created
 * AlertDialog is kept so dismiss() can close it, so dismiss only works after show.
 */
package si.quasara.android.commons.gui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.WindowManager;

public abstract class AbstractDialog {
    private String title;
    private String message;
    private AlertDialog dialog;

    public AbstractDialog(String title) {
        this(title, null);
    }

    public AbstractDialog(String title, String message) {
        this.title = title;
        this.message = message;
    }

    protected abstract AlertDialog.Builder getDialogBuilder(Context context);

    public void show(Context context) {
        AlertDialog.Builder builder = getDialogBuilder(context);
        builder.setIcon(android.R.drawable.ic_dialog_alert);
        dialog = builder.create();
        dialog.setTitle(title);
        if (message != null) {
            dialog.setMessage(message);
        }
        dialog.show();
        performAfterDialogShown(dialog);
        // Listeners are set on the created dialog after show, replacing any the builder set; a
        // cancel by back key or outside touch runs onCancel, then dismisses, which in turn runs
        // onDismiss.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(final DialogInterface dialog) {
                AbstractDialog.this.onDismiss();
            }
        });
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(final DialogInterface dialog) {
                AbstractDialog.this.onCancel();
                dialog.dismiss();
            }
        });
        // Subclasses opt in by returning true from bringUpKeyboard; the window is then asked to
        // keep the soft keyboard open.
        if (bringUpKeyboard()) {
            dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    protected void onCancel() {
    }

    protected void performAfterDialogShown(AlertDialog dialog) {}

    protected abstract void onDismiss();

    void dismiss() {
        dialog.dismiss();
    }

    boolean bringUpKeyboard() {
        return false;
    }
}
