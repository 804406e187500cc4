/*
 * Passes a field only when StringUtils.extractNonSlavicAlphanumeric returns its text unchanged,
 * and otherwise fails it with the non-Slavic-alphanumeric message.
 */
package ua.org.pritavia.zvalidations.validations;

import android.content.Context;
import android.widget.EditText;

import si.quasara.android.commons.R;
import si.quasara.android.commons.utils.StringUtils;

import ua.org.pritavia.zvalidations.Field;
import ua.org.pritavia.zvalidations.ValidationResult;

public class IsNonSlavicAlphanumeric extends BaseValidation {

	private IsNonSlavicAlphanumeric(Context context) { super(context); }
	
	public static Validation build (Context context) {
		return new IsNonSlavicAlphanumeric (context);
	}
	
	@Override
	public ValidationResult validate(Field input) {
		EditText editText = input.getTextView();
		
		String text = editText.getText().toString ();
		
		// Equality is exact and case-sensitive, so the extracted string must match the input
		// character for character; this mirrors IsAlphanumeric with a different extractor.
		return text.equals (StringUtils.extractNonSlavicAlphanumeric (text))
				? ValidationResult.buildSuccess (editText)
				: ValidationResult.buildFailed (editText, mContext.getString(R.string.zvalidations_not_non_slavic_alphanumeric));
	}
}
