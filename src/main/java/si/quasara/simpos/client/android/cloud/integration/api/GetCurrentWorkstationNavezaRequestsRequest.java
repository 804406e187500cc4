/*
 * GET request for the current workstation's navezaRequests, using the shared Simpos headers and
 * error-status handling.
 */
package si.quasara.simpos.client.android.cloud.integration.api;

import android.content.Context;

public class GetCurrentWorkstationNavezaRequestsRequest extends SimposGetRequest {

    public GetCurrentWorkstationNavezaRequestsRequest(Context context) {
        super(new ApiUrlBuilder("workstations/current/navezaRequests").build(context), context);
    }

}
