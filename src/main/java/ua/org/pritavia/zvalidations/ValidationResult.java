package ua.org.pritavia.zvalidations;

import android.widget.EditText;

/**
 * Outcome of one validation of one field; a failure carries the message to show on the field.
 */
public class ValidationResult {
	private final EditText textView;
	private final boolean valid;
	private final String message;

	private ValidationResult(EditText textView, boolean valid, String message) {
		this.textView = textView;
		this.valid = valid;
		this.message = message;
	}

	public static ValidationResult buildSuccess(EditText textView) {
		return new ValidationResult(textView, true, null);
	}

	public static ValidationResult buildFailed(EditText textView, String message) {
		return new ValidationResult(textView, false, message);
	}

	public EditText getTextView() {
		return textView;
	}

	public boolean isValid() {
		return valid;
	}

	public String getMessage() {
		return message;
	}
}
