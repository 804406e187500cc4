/*
 * Sends a Party to the server as a POST to the "parties" endpoint, with the party serialized to
 * JSON by the SimposV1 Gson setup as the body.
 */
package si.quasara.simpos.client.android.cloud.integration.api;

import android.content.Context;

import si.quasara.android.commons.json.GsonFactory;
import si.quasara.simpos.client.android.data.Party;

public class AddPartyRequest extends SimposPostRequest {

    private static final String METHOD_NAME = "parties";

    /**
     * One builder is shared by all instances, but the base URL and namespace are read on each
     * build call, so a changed server choice applies to new requests.
     */
    private static final ApiUrlBuilder API_URL_BUILDER = new ApiUrlBuilder(METHOD_NAME);

    private final Party party;

    public AddPartyRequest(Party party, Context context) {
        super(API_URL_BUILDER.build(context), context);
        this.party = party;
    }

    @Override
    public String getContent() {
        return GsonFactory.createSimposV1().toJson(party);
    }
}
