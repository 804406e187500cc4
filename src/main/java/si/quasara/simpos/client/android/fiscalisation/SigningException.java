/*
 * Unchecked exception for signing failures, built from a message alone or from a message with its
 * underlying cause.
 */
package si.quasara.simpos.client.android.fiscalisation;

public class SigningException extends RuntimeException {
    public SigningException(String message) {
        super(message);
    }

    public SigningException(String description, Throwable cause) {
        super(description, cause);
    }
}
