package ua.org.pritavia.zvalidations.validations;

import android.content.Context;

/**
 * Base of the rules; the context supplies the error message strings.
 */
public abstract class BaseValidation implements Validation {
	protected Context mContext;

	protected BaseValidation(Context context) {
		mContext = context;
	}
}
