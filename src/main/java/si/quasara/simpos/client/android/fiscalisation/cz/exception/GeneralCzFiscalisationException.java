/*
 * Checked base exception for the Czech fiscalisation code, optionally wrapping a cause.
 */
package si.quasara.simpos.client.android.fiscalisation.cz.exception;

public class GeneralCzFiscalisationException extends Exception{

	public GeneralCzFiscalisationException(String message) {
		super(message);
	}
	
	public GeneralCzFiscalisationException(String message, Throwable e) {
		super(message, e);
	}
	
}
