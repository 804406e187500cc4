/*
 * Fails a field whose text is empty once trimmed, using the empty-field message from the context's
 * strings.
 */
package ua.org.pritavia.zvalidations.validations;

import android.content.Context;
import android.widget.EditText;

import si.quasara.android.commons.R;

import ua.org.pritavia.zvalidations.Field;
import ua.org.pritavia.zvalidations.ValidationResult;

/**
 * Fails on empty or whitespace-only text.
 */
public class NotEmpty extends BaseValidation {
	protected NotEmpty(Context context) {
		super(context);
	}

	public static Validation build(Context context) {
		return new NotEmpty(context);
	}

	@Override
	public ValidationResult validate(Field input) {
		EditText editText = input.getTextView();
		// trim() strips only characters up to U+0020, so a lone tab fails but a no-break space
		// counts as text.
		return editText.getText().toString().trim().length() > 0
				? ValidationResult.buildSuccess(editText)
				: ValidationResult.buildFailed(editText, mContext.getString(R.string.zvalidations_empty));
	}
}
