/*
 * GET request to documents/posReceipts/getEors. The static builder encodes the path once, and each
 * construction resolves the base URL and namespace.
 */
package si.quasara.simpos.client.android.cloud.integration.api;

import android.content.Context;

public class GetEorsRequest extends SimposGetRequest {

    private static final String METHOD_NAME = "documents/posReceipts/getEors";

    private static final ApiUrlBuilder URL_BUILDER = new ApiUrlBuilder(METHOD_NAME);

    public GetEorsRequest(Context context) {
        super(URL_BUILDER.build(context), context);
    }

}
