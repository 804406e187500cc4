/*
 * RestTask that sends a prebuilt InitRegistrationRequest under the please-wait and
 * initializing-registration strings, and reports to the callback.
 */
package si.quasara.simpos.client.android.lite.registration;

import android.content.Context;

import si.quasara.android.commons.HttpRequest;
import si.quasara.android.commons.task.RestTask;
import si.quasara.android.commons.task.RestTaskCallback;
import si.quasara.simpos.client.android.lite.R;

public class InitRegistrationTask extends RestTask {

    private InitRegistrationRequest request;

    public InitRegistrationTask(Context context, InitRegistrationRequest request, RestTaskCallback callback) {
        super(context, context.getString(R.string.please_wait), context.getString(R.string.initializing_registration), callback);
        this.request = request;
    }

    /**
     * Hands back the stored request; its JSON body is only built when the request content is read.
     */
    @Override
    protected HttpRequest createRequest() {
        return request;
    }
}
