/*
 * Unchecked exception for failures in this fiscalisation package, built from a message alone or
 * from a message together with its cause.
 */
package si.quasara.simpos.client.android.fiscalisation.aut;

public class AutFiscalisationException extends RuntimeException {

    public AutFiscalisationException(final String message) {
        super(message);
    }

    public AutFiscalisationException(final String message, final Throwable throwable) {
        super(message, throwable);
    }

}
