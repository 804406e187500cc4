/*
 * Holds a rejected or failed request as a header with the rejection time plus an Error.
 * CzFiscaliseTask also builds one itself when sending or parsing throws.
 */
package si.quasara.simpos.client.android.fiscalisation.cz.data.response;

public class ErrorDataMessage implements ResponseMessage {

	private ErrorHeader header;
	private Error error;

	public ErrorDataMessage(ErrorHeader header, Error error) {
		super();
		this.header = header;
		this.error = error;
	}

	public ErrorHeader getHeader() {
		return header;
	}

	public Error getError() {
		return error;
	}
	
	@Override
	public boolean isError() {
		return true;
	}

	
	
	
}
