/*
 * Checked exception signalling that a hex hash string has the wrong length; both the actual and
 * the expected length are put into its message.
 */
package si.quasara.simpos.client.android.fiscalisation.cz.exception;

public class BkpLengthException extends GeneralCzFiscalisationException {
	
	public BkpLengthException(int expectedLength, int actualLength) {
		super(buildMessage(expectedLength, actualLength));
	}
	
	private static String buildMessage(int expectedLength, int actualLength) {
		return "Bhp SHA1 hex hash length is wrong("+actualLength+"). It should be "+expectedLength;
	}
	 

}
