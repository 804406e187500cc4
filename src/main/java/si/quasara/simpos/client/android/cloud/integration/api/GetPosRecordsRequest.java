/*
 * GET request to workstations/current/simplePosRecords. The static builder holds the encoded path,
 * and each construction resolves the base URL and namespace.
 */
package si.quasara.simpos.client.android.cloud.integration.api;

import android.content.Context;

public class GetPosRecordsRequest extends SimposGetRequest {

    private static final String METHOD_NAME = "workstations/current/simplePosRecords";

    private static final ApiUrlBuilder URL_BUILDER = new ApiUrlBuilder(METHOD_NAME);

    public GetPosRecordsRequest(Context context) {
        super(URL_BUILDER.build(context), context);
    }

}
