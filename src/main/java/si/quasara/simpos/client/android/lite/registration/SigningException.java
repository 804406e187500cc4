/*
 * Unchecked exception that keeps the message and the lower-level cause together for signing
 * failures.
 */
package si.quasara.simpos.client.android.lite.registration;

public class SigningException extends RuntimeException {

    public SigningException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }
}
