/*
 * RestTask that calls the registration service's test endpoint with the shared credentials and
 * reuses the initializing-registration wait text.
 */
package si.quasara.simpos.client.android.lite.registration;

import android.content.Context;

import si.quasara.android.commons.HttpRequest;
import si.quasara.android.commons.JsonGetRequest;
import si.quasara.android.commons.task.RestTask;
import si.quasara.android.commons.task.RestTaskCallback;
import si.quasara.simpos.client.android.lite.R;

public class TestTask extends RestTask {

    public TestTask(Context context, RestTaskCallback callback) {
        super(context, context.getString(R.string.please_wait), context.getString(R.string.initializing_registration), callback);
    }

    /**
     * Builds a fresh GET request on every call, unlike the other tasks here, which return a
     * request passed in to them.
     */
    @Override
    protected HttpRequest createRequest() {
        JsonGetRequest request = new JsonGetRequest(RegistrationServiceConstants.URL + "/test");
        request.setCredentials(RegistrationServiceConstants.CREDENTIALS);
        return request;
    }
}
