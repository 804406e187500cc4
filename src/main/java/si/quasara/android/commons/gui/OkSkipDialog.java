package si.quasara.android.commons.gui;

import android.content.DialogInterface;

import si.quasara.android.commons.R;

/**
 * OK and Skip buttons sharing one listener, which tells them apart by the "which" argument.
 */
public class OkSkipDialog extends AbstractDecisionDialog {

    public OkSkipDialog(String title, String message, DialogInterface.OnClickListener onButtonClickListener) {
        super(title, message, onButtonClickListener);
    }

    @Override
    protected int getPositiveLabel() {
        return R.string.ok;
    }

    @Override
    protected int getNegativeLabel() {
        return R.string.gui_skip;
    }
}
