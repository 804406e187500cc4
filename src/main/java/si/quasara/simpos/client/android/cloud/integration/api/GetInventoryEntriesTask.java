/*
 * Fetches inventory entries with a GET to "inventoryEntries" run through RestTask, which passes
 * the response to the callback. The request carries an expand query parameter built by Expand for
 * the product field.
 */
package si.quasara.simpos.client.android.cloud.integration.api;

import android.content.Context;

import si.quasara.android.commons.HttpRequest;
import si.quasara.android.commons.QueryString;
import si.quasara.android.commons.task.RestTask;
import si.quasara.android.commons.task.RestTaskCallback;
import si.quasara.simpos.client.android.cloud.Expand;
import si.quasara.simpos.client.android.cloud.R;

public class GetInventoryEntriesTask extends RestTask {

    private static final String METHOD_NAME = "inventoryEntries";
    private static final ApiUrlBuilder URL_BUILDER = new ApiUrlBuilder(METHOD_NAME);

    public GetInventoryEntriesTask(Context context, RestTaskCallback callback) {
        super(context, context.getString(R.string.contacting_server), context.getString(R.string.contacting_server), callback);
    }

    @Override
    protected HttpRequest createRequest() {
        SimposGetRequest result = new SimposGetRequest(URL_BUILDER.build(getContext()), getContext());
        QueryString queryString = new QueryString();
        // The value is whatever Expand produces for "product", so changing the field name changes
        // what the server is asked to expand.
        queryString.addParam("expand", Expand.field("product").toString());
        // The query string is attached after construction, separately from the path built by
        // ApiUrlBuilder.
        result.setQueryString(queryString);
        return result;
    }

}
