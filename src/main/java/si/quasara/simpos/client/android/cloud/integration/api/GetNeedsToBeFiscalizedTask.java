/*
 * Runs a GET to documents/posReceipts/needToBeFiscalized through RestTask and hands the response
 * to the callback. The contacting-server text is shown as both the progress title and the message.
 */
package si.quasara.simpos.client.android.cloud.integration.api;

import android.content.Context;

import si.quasara.android.commons.HttpRequest;
import si.quasara.android.commons.task.RestTask;
import si.quasara.android.commons.task.RestTaskCallback;
import si.quasara.simpos.client.android.cloud.R;

public class GetNeedsToBeFiscalizedTask extends RestTask {

    private static final String METHOD_NAME = "documents/posReceipts/needToBeFiscalized";
    private static final ApiUrlBuilder URL_BUILDER = new ApiUrlBuilder(METHOD_NAME);

    public GetNeedsToBeFiscalizedTask(Context context, RestTaskCallback callback) {
        super(context, context.getString(R.string.contacting_server), context.getString(R.string.contacting_server), callback);
    }

    @Override
    protected HttpRequest createRequest() {
        // A fresh request is built on each call, so the URL follows the current server choice and
        // pairing namespace.
        return new SimposGetRequest(URL_BUILDER.build(getContext()), getContext());
    }

}
