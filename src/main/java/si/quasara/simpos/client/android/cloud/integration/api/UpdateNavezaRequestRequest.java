/*
 * Sends a NavezaRequest by PUT to the navezaRequest endpoint. The body is serialised with the
 * Simpos V1 Gson setup each time it is requested.
 */
package si.quasara.simpos.client.android.cloud.integration.api;

import android.content.Context;

import si.quasara.android.commons.json.GsonFactory;
import si.quasara.simpos.client.android.cloud.data.NavezaRequest;

public class UpdateNavezaRequestRequest extends SimposPutRequest {

    private final NavezaRequest request;

    public UpdateNavezaRequestRequest(final NavezaRequest request, final Context context) {
        super(new ApiUrlBuilder("navezaRequest").build(context), context);
        this.request = request;
    }

    @Override
    public String getContent() {
        return GsonFactory.createSimposV1().toJson(request);
    }
}
