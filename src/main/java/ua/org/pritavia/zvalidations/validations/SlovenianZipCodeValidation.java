/*
 * Validates a postal code against the PostSlovenia lookup only when a country condition says
 * Slovenia is selected, and passes any text otherwise.
 */
package ua.org.pritavia.zvalidations.validations;

import android.content.Context;

import si.quasara.android.commons.R;
import si.quasara.android.commons.data.PostSlovenia;

import ua.org.pritavia.zvalidations.Field;
import ua.org.pritavia.zvalidations.ValidationResult;

public class SlovenianZipCodeValidation extends BaseValidation {
	private CountryCondition condition;


	public static Validation build(Context context, CountryCondition condition) {
		SlovenianZipCodeValidation validation = new SlovenianZipCodeValidation(context);
		validation.condition = condition;
		return validation;
	}

	SlovenianZipCodeValidation (Context context) {
		super (context);
	}

	@Override
	public ValidationResult validate(Field input) {
		String zipCode = input.getTextView().getText().toString();
		// The && short-circuits: when the country is not Slovenia, the zip code is never looked up
		// and the field passes.
		if (condition.isCountrySlovenia() && !isValid(zipCode)) {
			return ValidationResult.buildFailed(input.getTextView(), mContext.getString(R.string.zvalidations_not_a_slovenian_zip_code));
		} else {
			return ValidationResult.buildSuccess(input.getTextView());
		}
	}

	private boolean isValid (String s) {
		String city = PostSlovenia.getCityByZipCode (s);

		// A code counts as valid exactly when the lookup returns a city, that is, any non-null
		// result.
		return city != null;
	}

	public interface CountryCondition {
		boolean isCountrySlovenia();
	}
}
