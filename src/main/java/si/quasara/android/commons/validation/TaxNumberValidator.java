/*
 * Narrows the generic validator to string input, the type the tax number validators here
 * implement.
 */
package si.quasara.android.commons.validation;

public interface TaxNumberValidator extends BasicValidator<String>{
}
