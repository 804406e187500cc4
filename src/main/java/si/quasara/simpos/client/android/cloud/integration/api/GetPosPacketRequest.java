/*
 * Fetches the POS packet with a GET, sending the caller's known version in an X-if-newer-than
 * header on top of the shared Simpos headers.
 */
package si.quasara.simpos.client.android.cloud.integration.api;

import android.content.Context;

import si.quasara.android.commons.HttpHeaders;

public class GetPosPacketRequest extends SimposGetRequest {

    private static final String METHOD_NAME = "posPacket";

    private static final ApiUrlBuilder URL_BUILDER = new ApiUrlBuilder(METHOD_NAME);

    private Long currentVersion;

    public GetPosPacketRequest(Long currentVersion, Context context) {
        super(URL_BUILDER.build(context), context);
        this.currentVersion = currentVersion;
    }

    @Override
    public HttpHeaders getHeaders() {
        // For a null Long, String.valueOf gives the text "null" as the header value.
        return super.getHeaders().add("X-if-newer-than", String.valueOf(currentVersion));
    }
}
