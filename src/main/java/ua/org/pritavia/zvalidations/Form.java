package ua.org.pritavia.zvalidations;

import android.content.Context;
import android.widget.EditText;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import ua.org.pritavia.zvalidations.validations.Validation;

/**
 * A set of fields and custom checks validated together.
 */
public class Form {
	private final Context context;
	private final List<Field> fields = new ArrayList<>();
	private final List<CustomValidation> customValidations = new ArrayList<>();

	public Form(Context context) {
		this.context = context;
	}

	public void addField(Field field) {
		fields.add(field);
	}

	public void addCustomValidation(CustomValidation customValidation) {
		customValidations.add(customValidation);
	}

	public void clearFields() {
		fields.clear();
	}

	/**
	 * Runs every validation of every field and every custom validation. A failing field shows the
	 * message of its first failed rule; the first failing field takes the focus and the keyboard.
	 * A failing custom validation shows its own error.
	 */
	public boolean isValid() {
		for (Field field : fields) {
			field.getTextView().setError(null);
		}

		Set<EditText> failed = new LinkedHashSet<>();
		for (Field field : fields) {
			for (Validation validation : field.validations) {
				ValidationResult result = validation.validate(field);
				if (!result.isValid()) {
					if (failed.add(result.getTextView())) {
						result.getTextView().setError(result.getMessage());
					}
					break;
				}
			}
		}

		boolean valid = failed.isEmpty();
		if (!valid) {
			EditText first = failed.iterator().next();
			first.requestFocus();
			FormUtils.showKeyboard(context, first);
		}

		for (CustomValidation customValidation : customValidations) {
			if (!customValidation.isValid()) {
				customValidation.showError();
				valid = false;
			}
		}
		return valid;
	}
}
