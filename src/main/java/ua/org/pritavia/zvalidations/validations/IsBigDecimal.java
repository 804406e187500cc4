/*
 * Checks only that I18n.parse can read the field's text. The parsed value is discarded, so unlike
 * InDecimalRange no bounds or fraction-digit limits apply.
 */
package ua.org.pritavia.zvalidations.validations;

import android.content.Context;
import android.widget.EditText;

import si.quasara.android.commons.R;
import si.quasara.android.commons.i18n.I18n;

import ua.org.pritavia.zvalidations.Field;
import ua.org.pritavia.zvalidations.ValidationResult;

/**
 * IsBigDecimal accepts empty input or text that parses as a decimal number
 */
public class IsBigDecimal extends BaseValidation {
	private IsBigDecimal(Context context) {
		super(context);
	}
	
	public static Validation build (Context context) {
		return new IsBigDecimal (context);
	}

  @Override
  public ValidationResult validate(Field input) {
    EditText editText = input.getTextView();

    // Empty text skips parsing and passes, which leaves any required check to another validation.
    if (editText.getText().length() == 0) {
      return ValidationResult.buildSuccess(editText);
    }

    try {
      I18n.parse(editText.getText().toString());
    } catch (Exception exc) {
      return ValidationResult.buildFailed(editText, mContext.getString(R.string.zvalidations_not_big_decimal));
    }

    return ValidationResult.buildSuccess(editText);
  }
}
