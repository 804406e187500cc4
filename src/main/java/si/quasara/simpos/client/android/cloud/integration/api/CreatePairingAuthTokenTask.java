/*
 * Requests a pairing authorization token for an Android workstation by POSTing an empty body to
 * pairingAuthorizationTokens/ANDROID. The RestTask base runs the request and reports to the
 * callback.
 */
package si.quasara.simpos.client.android.cloud.integration.api;

import android.content.Context;

import si.quasara.android.commons.HttpRequest;
import si.quasara.android.commons.task.RestTask;
import si.quasara.android.commons.task.RestTaskCallback;
import si.quasara.simpos.client.android.cloud.R;
import si.quasara.simpos.client.android.cloud.data.WorkstationType;

public class CreatePairingAuthTokenTask extends RestTask {

    /**
     * The enum constant's name becomes the last path segment.
     */
    private static final String METHOD_NAME = "pairingAuthorizationTokens/" + WorkstationType.ANDROID.name();

    public CreatePairingAuthTokenTask(Context context, RestTaskCallback callback) {
        super(context, context.getString(R.string.contacting_server), context.getString(R.string.adding_workstation), callback);
    }

    @Override
    protected HttpRequest createRequest() {
        return new SimposPostRequest(new ApiUrlBuilder(METHOD_NAME).build(getContext()), getContext()) {
            @Override
            public String getContent() {
                // Nothing needs to be sent, so the body is an empty string.
                return "";
            }
        };
    }

}
