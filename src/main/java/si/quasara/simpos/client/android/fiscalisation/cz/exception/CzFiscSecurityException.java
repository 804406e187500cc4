/*
 * Checked exception for signing or certificate problems; the no-argument form supplies a fixed
 * generic message.
 */
package si.quasara.simpos.client.android.fiscalisation.cz.exception;

public class CzFiscSecurityException extends GeneralCzFiscalisationException {
	
	public CzFiscSecurityException() {
		this("There are some problems with with signing or certificates.");
	}
	
	public CzFiscSecurityException(String message) {
		super(message);
	}
	
}
