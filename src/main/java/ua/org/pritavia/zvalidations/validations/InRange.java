/*
 * Passes a field only when its text parses as an int within inclusive bounds, and otherwise fails
 * it with a message naming both bounds.
 */
package ua.org.pritavia.zvalidations.validations;

import android.content.Context;
import android.widget.EditText;

import si.quasara.android.commons.R;

import ua.org.pritavia.zvalidations.Field;
import ua.org.pritavia.zvalidations.ValidationResult;

public class InRange extends BaseValidation {

    private int mMin;
    private int mMax;

    private InRange(Context context, int minimal, int maximal) {
        super(context);

        mMin = minimal;
        mMax = maximal;
    }

    public static Validation build(Context context, int minimal, int maximal) {
        return new InRange(context, minimal, maximal);
    }

    @Override
    public ValidationResult validate(Field input) {
        EditText editText = input.getTextView();

        boolean valid = false;
        try {
            // Integer.parseInt throws for empty text, decimals, thousands separators and values
            // beyond int range, so each of these fails with the range message. A leading sign is
            // accepted, so "-5" passes for bounds -10..10.
            int value = Integer.parseInt(editText.getText().toString());

            if (value >= mMin && value <= mMax) {
                valid = true;
            }
        } catch (NumberFormatException nfe) {
            valid = false;
        }

        if (valid) {
            return ValidationResult.buildSuccess(editText);
        } else {
            return ValidationResult.buildFailed(editText, mContext.getString(R.string.zvalidations_not_in_range, mMin, mMax));
        }
    }
}
