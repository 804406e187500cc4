/*
 * Unchecked exception with no message or cause, told apart by its type alone.
 */
package si.quasara.simpos.client.android.fiscalisation;

@SuppressWarnings("unused")
public class NoCertificateException extends RuntimeException {
}
