/*
 * Validates a field as a positive whole number by regex alone, so digits of any length pass, with
 * no numeric parsing.
 */
package ua.org.pritavia.zvalidations.validations;

import android.content.Context;
import android.widget.EditText;

import si.quasara.android.commons.R;

import ua.org.pritavia.zvalidations.Field;
import ua.org.pritavia.zvalidations.ValidationResult;

/**
 * Accepts digits only with a value above zero; "0" and "-1" fail, "007" passes.
 */
public class IsPositiveInteger extends BaseValidation {
	private IsPositiveInteger(Context context) {
		super(context);
	}

	public static Validation build(Context context) {
		return new IsPositiveInteger(context);
	}

	@Override
	public ValidationResult validate(Field input) {
		EditText editText = input.getTextView();
		// matches() needs the whole text to fit: leading zeros are skipped, then a non-zero digit
		// is required, so " 5" fails on the space and "00" fails for lacking one.
		return editText.getText().toString().matches("0*[1-9]\\d*")
				? ValidationResult.buildSuccess(editText)
				: ValidationResult.buildFailed(editText, mContext.getString(R.string.zvalidations_not_positive_integer));
	}
}
