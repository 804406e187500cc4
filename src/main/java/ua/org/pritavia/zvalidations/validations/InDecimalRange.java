/*
 * Checks that a field holds a decimal within inclusive bounds and with limited fraction digits.
 * Validate parses the text with I18n and tests fraction digits before bounds. On failure it names
 * either the digit limit or both bounds, which are formatted to the allowed digit count.
 */
package ua.org.pritavia.zvalidations.validations;

import android.content.Context;
import android.widget.EditText;

import java.math.BigDecimal;
import java.text.ParseException;

import si.quasara.android.commons.R;
import si.quasara.android.commons.i18n.I18n;

import ua.org.pritavia.zvalidations.Field;
import ua.org.pritavia.zvalidations.ValidationResult;

/**
 * Accepts empty input, or a locale-parsed decimal within an inclusive range and with no more
 * fraction digits than allowed.
 */
public class InDecimalRange extends BaseValidation {
	private BigDecimal mMin;
	private BigDecimal mMax;
	private int maxFractionDigits;

	private InDecimalRange(Context context, BigDecimal minimal, BigDecimal maximal, int maxFractionDigits) {
		super(context);

		mMin = minimal;
		mMax = maximal;
		this.maxFractionDigits = maxFractionDigits;
	}

	public static Validation build(Context context, BigDecimal min, BigDecimal max, int maxFractionDigits) {
		return new InDecimalRange(context, min, max, maxFractionDigits);
	}

	@Override
	public ValidationResult validate(Field input) {
		EditText editText = input.getTextView();

		// Empty input passes without parsing, as in IsBigDecimal, so NotEmpty reports it.
		if (editText.getText().length() == 0) {
			return ValidationResult.buildSuccess(editText);
		}

		boolean valid = false;
		try {
			BigDecimal value = I18n.parse(editText.getText().toString());

			// Only significant fraction digits count once trailing zeros are stripped: with
			// maxFractionDigits 2, "1.500" has scale 1 and passes, "1.005" has scale 3 and fails,
			// and 100 becomes 1E+2 with scale -2.
			if (value.stripTrailingZeros().scale() > maxFractionDigits) {
				return ValidationResult.buildFailed(editText, mContext.getString(R.string.zvalidations_to_many_fraction_digits,
						maxFractionDigits));
			}

			// Both bounds are inclusive, and compareTo ignores scale, so "5.0" matches a bound of
			// 5.
			if (value.compareTo(mMin) >= 0 && value.compareTo(mMax) <= 0) {
				valid = true;
			}
		} catch (ParseException nfe) {
			valid = false;
		}

		if (valid) {
			return ValidationResult.buildSuccess(editText);
		} else {
			return ValidationResult.buildFailed(editText, mContext.getString(R.string.zvalidations_not_in_big_decimal_range,
					I18n.i18n(mMin, maxFractionDigits), I18n.i18n(mMax, maxFractionDigits)));
		}
	}
}
