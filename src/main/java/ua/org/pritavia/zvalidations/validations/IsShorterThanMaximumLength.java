/*
 * Fails a field whose text is longer than a fixed maximum number of characters.
 */
package ua.org.pritavia.zvalidations.validations;

import android.content.Context;
import android.widget.EditText;

import si.quasara.android.commons.R;

import ua.org.pritavia.zvalidations.Field;
import ua.org.pritavia.zvalidations.ValidationResult;

public class IsShorterThanMaximumLength extends BaseValidation {
	
	private int max;
	
	private IsShorterThanMaximumLength (Context context, int max) {
		super (context);
		
		this.max = max;
	}
	
	public static Validation build (Context context, int max) {
		return new IsShorterThanMaximumLength (context, max);
	}
	
	@Override
	public ValidationResult validate(Field input) {
		EditText editText = input.getTextView();
		
		int length = editText.getText ().toString ().length ();
		
		// The bound is inclusive: with max 10, ten characters pass and eleven fail. The length
		// comes from String.length, so it counts UTF-16 code units. The maximum is placed in the
		// failure message.
		return length <= max
				? ValidationResult.buildSuccess (editText)
				: ValidationResult.buildFailed (editText, mContext.getString(R.string.zvalidations_too_long, max));
	}
}
