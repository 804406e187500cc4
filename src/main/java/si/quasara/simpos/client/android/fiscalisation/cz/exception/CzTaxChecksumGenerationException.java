/*
 * Specialises the shared TaxChecksumGenerationException for the Czech code, with a default message
 * when none is given.
 */
package si.quasara.simpos.client.android.fiscalisation.cz.exception;

import si.quasara.simpos.client.android.fiscalisation.TaxChecksumGenerationException;

public class CzTaxChecksumGenerationException extends TaxChecksumGenerationException {

	public CzTaxChecksumGenerationException() {
		super("Tax checkum generation failed.");
	}
	
	public CzTaxChecksumGenerationException(String message) {
		super(message);
	}
}
