/*
 * Fetches workstationConnectionData for a pairing auth code with a GET. The code is placed inside
 * the method path, so the builder encodes it as a path segment.
 */
package si.quasara.simpos.client.android.cloud.integration.api;

import android.content.Context;

public class GetWorkstationPairingTokenRequest extends SimposGetRequest {

    private static final String METHOD_NAME = "pairingAuthorizationTokens";

    public GetWorkstationPairingTokenRequest(String authCode, Context context) {
        super(new ApiUrlBuilder(METHOD_NAME + "/" + authCode + "/workstationConnectionData").build(context), context);
    }

}
