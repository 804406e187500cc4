/*
 * Unchecked exception that carries only a message, for certificate validation failures.
 */
package si.quasara.simpos.client.android.fiscalisation;

@SuppressWarnings("unused")
public class CertificateValidationException extends RuntimeException {
    public CertificateValidationException(String message) {
        super(message);
    }
}
