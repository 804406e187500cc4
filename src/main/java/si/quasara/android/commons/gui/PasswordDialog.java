/*
 * Reuses EditTextDialog with title, initial text and callback unchanged, overriding only the
 * factory for the input field so that typed characters are masked.
 */
package si.quasara.android.commons.gui;

import android.content.Context;
import android.text.InputType;
import android.widget.EditText;

/**
 * Text dialog whose input is masked.
 */
public class PasswordDialog extends EditTextDialog {

    public PasswordDialog(String title, String text, EditorCallback callback) {
        super(title, text, callback);
    }

    @Override
    EditText getEditText(Context context) {
        EditText input = new EditText(context);
        // The password variation takes effect only together with the text class bit.
        input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        return input;
    }
}
