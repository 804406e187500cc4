package si.quasara.simpos.client.android.fiscalisation.cz.data.response;

/**
 * The error part of an error response. test is true when the message was sent in verification
 * mode.
 */
public class Error {

	private ErrorCode errorCode;
	private String errorDesc;
	private boolean test;

	public Error(ErrorCode errorCode, String errorDesc, boolean test) {
		this.errorCode = errorCode;
		this.errorDesc = errorDesc;
		this.test = test;
	}

	public ErrorCode getErrorCode() {
		return errorCode;
	}

	public String getErrorDesc() {
		return errorDesc;
	}
}
