/*
 * Accepts phone numbers written with common separators, provided at least nine digits remain once
 * those separators are removed.
 */
package ua.org.pritavia.zvalidations.validations;

import android.content.Context;
import android.widget.EditText;

import si.quasara.android.commons.R;

import ua.org.pritavia.zvalidations.Field;
import ua.org.pritavia.zvalidations.ValidationResult;

public class IsPhoneNumber extends BaseValidation {
	public static final String POSITIVE_INT_PATTERN = "\\d+";

	private IsPhoneNumber(Context context) {
		super(context);
	}
	
	public static Validation build (Context context) {
		return new IsPhoneNumber (context);
	}

	@Override
	public ValidationResult validate(Field input) {
		EditText editText = input.getTextView();
		
		String text = editText.getText().toString();
		
		// Plus signs, parentheses, hyphens and whitespace are removed wherever they appear: "+386
		// (1) 234-5678" becomes "38612345678", which has eleven digits and passes.
		text =  text.replaceAll ("\\+", "").replaceAll ("\\(", "").replaceAll ("\\)", "")
						.replaceAll ("\\-", "").replaceAll ("\\s", "");
				

		// Any other character, or text left empty after stripping, fails here with the
		// not-a-phone-number message before the length test.
		if (!text.matches (POSITIVE_INT_PATTERN)) {
			return ValidationResult.buildFailed (editText, mContext.getString(R.string.zvalidations_not_phone_number));
		}
		
		if (text.length() < 9) {
			return ValidationResult.buildFailed (editText, mContext.getString(R.string.zvalidations_not_phone_number_to_short));
		}

		return ValidationResult.buildSuccess (editText);
	}
}
