package si.quasara.simpos.client.android.fiscalisation;

/**
 * Unchecked; thrown when an order or the vendor's data is not fit for fiscalisation. The message
 * is shown to the user.
 */
public class FiscalistionDataValidationException extends RuntimeException {
    public FiscalistionDataValidationException(String message) {
        super(message);
    }
}
