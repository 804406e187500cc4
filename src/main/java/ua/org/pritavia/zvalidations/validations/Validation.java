package ua.org.pritavia.zvalidations.validations;

import ua.org.pritavia.zvalidations.Field;
import ua.org.pritavia.zvalidations.ValidationResult;

/**
 * One rule checked against a field's text.
 */
public interface Validation {
	ValidationResult validate(Field input);
}
