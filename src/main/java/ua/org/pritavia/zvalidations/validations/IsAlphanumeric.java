/*
 * Passes a field only if the text returned by StringUtils.extractAlphanumeric for that field's
 * text is identical to the text itself; any difference fails with the not-alphanumeric message.
 */
package ua.org.pritavia.zvalidations.validations;

import android.content.Context;
import android.widget.EditText;

import si.quasara.android.commons.R;
import si.quasara.android.commons.utils.StringUtils;

import ua.org.pritavia.zvalidations.Field;
import ua.org.pritavia.zvalidations.ValidationResult;

public class IsAlphanumeric extends BaseValidation {
	private IsAlphanumeric(Context context) { super(context); }
	
	public static Validation build (Context context) {
		return new IsAlphanumeric (context);
	}

    @Override
    public ValidationResult validate(Field input) {
        EditText editText = input.getTextView();
        // The comparison uses equals, which is exact and case-sensitive.
        return editText.getText().toString().equals (StringUtils.extractAlphanumeric(editText.getText().toString()))
                ? ValidationResult.buildSuccess (editText)
                : ValidationResult.buildFailed (editText, mContext.getString(R.string.zvalidations_not_alphanumeric));
    }
}
