/*
 * A checked exception carrying only a message, with no cause.
 */
package si.quasara.simpos.client.android.fiscalisation.slo;

public class UserShowingException extends Exception {
    public UserShowingException(String errorMessage) {
        super(errorMessage);
    }
}
