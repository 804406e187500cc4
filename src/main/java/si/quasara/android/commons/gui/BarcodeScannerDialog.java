/*
 * Text-entry dialog for scanned codes, built on EditTextDialog with an empty starting text, whose
 * cancel button reads as finishing the scan.
 */
package si.quasara.android.commons.gui;

import android.app.AlertDialog;
import android.content.Context;

import si.quasara.android.commons.R;

public class BarcodeScannerDialog extends EditTextDialog {

    public BarcodeScannerDialog(String title, String message, EditorCallback editorCallback) {
        super(title, message, "", editorCallback, true, true, true);
    }

    @Override
    protected AlertDialog.Builder getDialogBuilder(final Context context) {
        return super.getDialogBuilder(context);
    }

    @Override
    protected int getCancelButtonTextId() {
        return R.string.finish_with_scanning;
    }

    /**
     * Returning false means show does not force the soft keyboard open.
     */
    @Override
    boolean bringUpKeyboard() {
        return false;
    }
}
