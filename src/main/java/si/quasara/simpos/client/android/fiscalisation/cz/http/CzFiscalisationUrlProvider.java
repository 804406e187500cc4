/*
 * Chooses the service endpoint and port from a test-mode flag. Test mode goes to a proxy test
 * endpoint on port 55443; otherwise the request goes to production on port 443.
 */
package si.quasara.simpos.client.android.fiscalisation.cz.http;

import java.net.UnknownHostException;

import si.quasara.android.commons.UrlProvider;

public class CzFiscalisationUrlProvider implements UrlProvider{
	
	private static final String PG_URL = "https://pg.eet.cz/eet/services/EETServiceSOAP/v3";
	private static final String PROXY_PG_URL = "https://203.0.113.10/eet/services/EETServiceSOAP/v3";
	
	private static final String PRODUCTION_URL = "https://prod.eet.cz:443/eet/services/EETServiceSOAP/v3";
	private static final int PORT = 443;
	private static final int PROXY_PORT = 55443;
	
	/**
	 * Read on every getUrl and getPort call, so setTestMode switches both together for later
	 * requests.
	 */
	private boolean testMode;
	
	public CzFiscalisationUrlProvider(boolean testMode) {
		this.testMode = testMode;
	}

	@Override
	public String getUrl() throws UnknownHostException {
		if (testMode) {
			return PROXY_PG_URL;
		}
		return PRODUCTION_URL;

	}

	@Override
	public int getPort() {
		if (testMode) {
			return PROXY_PORT;
		}
		return PORT;
	}

	public boolean isTestMode() {
		return testMode;
	}

	public void setTestMode(boolean testMode) {
		this.testMode = testMode;
	}

	
}
