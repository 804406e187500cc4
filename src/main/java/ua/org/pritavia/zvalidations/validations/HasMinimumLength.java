/*
 * Fails a field whose text has fewer characters than a fixed minimum, and passes it otherwise.
 */
package ua.org.pritavia.zvalidations.validations;

import android.content.Context;
import android.widget.EditText;

import si.quasara.android.commons.R;

import ua.org.pritavia.zvalidations.Field;
import ua.org.pritavia.zvalidations.ValidationResult;

public class HasMinimumLength extends BaseValidation {

	private int mMin;

	private HasMinimumLength(Context context, int min) {
		super(context);
		mMin = min;
	}
	
	public static Validation build (Context context, int min) {
		return new HasMinimumLength (context, min);
	}

	@Override
	public ValidationResult validate(Field input) {
		EditText editText = input.getTextView();
		// The bound is inclusive: with mMin 3, "abc" passes and "ab" fails; empty text fails
		// whenever mMin is above zero. The minimum is also placed in the failure message.
		if (editText.getText().toString().length() >= mMin) {
			return ValidationResult.buildSuccess(editText);
		} else {
			return ValidationResult.buildFailed(editText, mContext.getString(R.string.zvalidations_too_short, mMin));
		}
	}

}
