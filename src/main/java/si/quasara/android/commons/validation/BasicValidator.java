/*
 * Generic contract for a check that says whether one input of the given type is valid.
 */
package si.quasara.android.commons.validation;

public interface BasicValidator<TYPE> {

    boolean isValid(TYPE input);
}
