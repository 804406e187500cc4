/*
 * Extends the IsEmail check so that a blank field also passes.
 */
package ua.org.pritavia.zvalidations.validations;

import android.content.Context;
import android.widget.EditText;

import ua.org.pritavia.zvalidations.Field;
import ua.org.pritavia.zvalidations.ValidationResult;

public class IsEmailOrEmpty extends IsEmail {
	private IsEmailOrEmpty(Context context) { super(context); }
	
	public static Validation build (Context context) {
		return new IsEmailOrEmpty (context);
	}
	
	@Override
	public ValidationResult validate(Field input) {
		EditText editText = input.getTextView();

        String text = editText.getText().toString();

        // Trimming makes whitespace-only text count as blank, so "   " passes; any other text goes
        // to IsEmail's validate unchanged and untrimmed.
        if (text == null || text.trim().length() == 0) {
            return ValidationResult.buildSuccess(editText);
        }

		return super.validate(input);
	}

}
