/*
 * Holds the fik returned for an accepted sale, together with a flag for whether the reply came in
 * test mode.
 */
package si.quasara.simpos.client.android.fiscalisation.cz.data.response;

public class Acknowledgement {
	
	private String fik;
	private boolean testMode;

	public Acknowledgement(String fik, boolean testMode) {
		super();
		this.fik = fik;
		this.testMode = testMode;
	}
	
	public String getFik() {
		return fik;
	}
	public void setFik(String fik) {
		this.fik = fik;
	}
	public boolean isTestMode() {
		return testMode;
	}
	public void setTestMode(boolean testMode) {
		this.testMode = testMode;
	}

}
