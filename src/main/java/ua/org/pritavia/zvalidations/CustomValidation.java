/*
 * Contract for a form check: isValid tests, showError reports failure.
 */
package ua.org.pritavia.zvalidations;

public interface CustomValidation {
	boolean isValid();
	void showError();
}
