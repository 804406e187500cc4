/*
 * Wraps an injected TaxNumberValidator as a field validation. The validator alone decides whether
 * the field's text is a valid tax number, and this class turns its answer into a success or into a
 * failure carrying the not-tax-number message.
 */
package ua.org.pritavia.zvalidations.validations;

import android.content.Context;

import si.quasara.android.commons.R;
import si.quasara.android.commons.validation.TaxNumberValidator;

import ua.org.pritavia.zvalidations.Field;
import ua.org.pritavia.zvalidations.ValidationResult;

public class TaxNumberValidation extends BaseValidation {
	private static final int TAX_NUMBER_LENGTH = 8;

	private TaxNumberValidator validator;

	public static Validation build(Context context, TaxNumberValidator validator) {
		return new TaxNumberValidation(context, validator);
	}

	TaxNumberValidation(Context context, TaxNumberValidator validator) {
		super (context);
		this.validator = validator;
	}

	@Override
	public ValidationResult validate(Field input) {
		String taxNumber = input.getTextView().getText().toString();

		return isValid(taxNumber)
				? ValidationResult.buildSuccess(input.getTextView())
				: ValidationResult.buildFailed(input.getTextView(), mContext.getString(R.string.zvalidations_not_tax_number));
	}

	private boolean isValid(String taxNumber) {
		// The raw field text goes to the validator untrimmed and unchanged.
		return validator.isValid(taxNumber);
    }
}
