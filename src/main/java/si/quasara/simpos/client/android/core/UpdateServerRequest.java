/*
 * Plain GET request that adds nothing to HttpGetRequest beyond passing the URL and trust store
 * provider up.
 */
package si.quasara.simpos.client.android.core;

import si.quasara.android.commons.HttpGetRequest;
import si.quasara.android.commons.TrustStoreProvider;

public class UpdateServerRequest extends HttpGetRequest {

	public UpdateServerRequest(String url, TrustStoreProvider trustStoreProvider) {
		super(url, trustStoreProvider);
	}
}
