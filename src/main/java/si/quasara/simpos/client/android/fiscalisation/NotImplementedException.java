/*
 * Unchecked exception with a fixed message saying the feature is unavailable in the user's
 * country.
 */
package si.quasara.simpos.client.android.fiscalisation;

@SuppressWarnings("unused")
public class NotImplementedException extends RuntimeException {
    public NotImplementedException() {
        super("This functionality is not implemented in your country.");
    }
}
