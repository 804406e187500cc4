package si.quasara.android.commons.utils;

/**
 * Simple assertion functions.
 */
public class Assert {

    /**
     * Asserts that variable is not null.
     * @param variable variable to assert not-null
     * @return same variable
     */
    public static <T> T notNull(T variable) {
        // With the default name the message reads "variable should not be null".
        return notNull(variable, "variable");
    }

    /**
     * Asserts that variable is not null.
     * @param variable variable to assert not-null
     * @param message error message
     * @return same variable
     */
    public static <T> T notNull(T variable, String message) {
        if (variable == null) {
            // The message is used as a name: passing "bean" gives "bean should not be null".
            throw new IllegalArgumentException(message + " should not be null");
        }
        return variable;
    }
}
