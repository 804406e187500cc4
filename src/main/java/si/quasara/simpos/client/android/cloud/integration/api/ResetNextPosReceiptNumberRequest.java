/*
 * PATCH to workstations/current/resetNextPosReceiptNumber with an empty body, using the shared
 * Simpos headers and error-status handling.
 */
package si.quasara.simpos.client.android.cloud.integration.api;

import android.content.Context;

public class ResetNextPosReceiptNumberRequest extends SimposPatchRequest {

    public ResetNextPosReceiptNumberRequest(Context context) {
        super(new ApiUrlBuilder("workstations/current/resetNextPosReceiptNumber").build(context), context);
    }

    @Override
    public String getContent() {
        return "";
    }

}
