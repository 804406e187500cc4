/*
 * Makes a field required only while a caller-supplied condition holds, by asking the condition
 * first and otherwise passing the field to the inherited NotEmpty check.
 */
package ua.org.pritavia.zvalidations.validations;

import android.content.Context;

import ua.org.pritavia.zvalidations.Field;
import ua.org.pritavia.zvalidations.ValidationResult;

/**
 * ConditionalNotEmpty validates entry against Condition
 */
public class ConditionalNotEmpty extends NotEmpty {

    private final Condition condition;

    public static Validation build(Context context, Condition condition) {
        return new ConditionalNotEmpty(context, condition);
    }

    private ConditionalNotEmpty(Context context, Condition condition) {
        super(context);
        this.condition = condition;
    }

    @Override
    public ValidationResult validate(Field input) {
        // The condition is read anew on every call, so one instance can switch between optional
        // and required as form state changes; while it is false, any text passes, including empty
        // text.
        if (!condition.isSatisfied()) {
            return ValidationResult.buildSuccess(input.getTextView());

        } else {
            return super.validate(input);
        }

    }

    /**
     * Condition against which entry will be validated
     */
    public interface Condition {
        boolean isSatisfied();
    }
}
