/*
 * Checks a field's text against Android's EMAIL_ADDRESS pattern; the static isValid also serves
 * plain strings, and validate wraps its answer in a success or a not-email failure.
 */
package ua.org.pritavia.zvalidations.validations;

import android.content.Context;
import android.util.Patterns;
import android.widget.EditText;

import si.quasara.android.commons.R;

import ua.org.pritavia.zvalidations.Field;
import ua.org.pritavia.zvalidations.ValidationResult;

/**
 * Accepts an e-mail address; surrounding spaces are ignored.
 */
public class IsEmail extends BaseValidation {
	protected IsEmail(Context context) {
		super(context);
	}

	public static Validation build(Context context) {
		return new IsEmail(context);
	}

	public static boolean isValid(String email) {
		return Patterns.EMAIL_ADDRESS.matcher(email.trim()).matches();
	}

	@Override
	public ValidationResult validate(Field input) {
		EditText editText = input.getTextView();
		return isValid(editText.getText().toString())
				? ValidationResult.buildSuccess(editText)
				: ValidationResult.buildFailed(editText, mContext.getString(R.string.zvalidations_not_email));
	}
}
