package si.quasara.simpos.client.android.fiscalisation.cz.data.response;

/**
 * One warning of a successful response.
 */
public class AckWarning {

	private WarningCode code;
	private String message;

	public AckWarning(WarningCode code, String message) {
		this.code = code;
		this.message = message;
	}
}
