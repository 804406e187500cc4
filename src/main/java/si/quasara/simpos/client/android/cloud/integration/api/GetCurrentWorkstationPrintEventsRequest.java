/*
 * GET request for the current workstation's printEvents, using the shared Simpos headers and
 * error-status handling.
 */
package si.quasara.simpos.client.android.cloud.integration.api;

import android.content.Context;

public class GetCurrentWorkstationPrintEventsRequest extends SimposGetRequest {

    public GetCurrentWorkstationPrintEventsRequest(Context context) {
        super(new ApiUrlBuilder("workstations/current/printEvents").build(context), context);
    }

}
