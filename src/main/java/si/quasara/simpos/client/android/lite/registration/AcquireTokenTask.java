/*
 * RestTask that sends a prebuilt AcquireTokenRequest under the please-wait and acquiring-licence
 * strings, and passes the outcome to the given callback.
 */
package si.quasara.simpos.client.android.lite.registration;

import android.content.Context;

import si.quasara.android.commons.HttpRequest;
import si.quasara.android.commons.task.RestTask;
import si.quasara.android.commons.task.RestTaskCallback;
import si.quasara.simpos.client.android.lite.R;

public class AcquireTokenTask extends RestTask {

    private final AcquireTokenRequest request;

    /**
     * Both strings are resolved from the context here, at construction, so the context must
     * already be usable.
     */
    public AcquireTokenTask(Context context, AcquireTokenRequest request, RestTaskCallback callback) {
        super(context, context.getString(R.string.please_wait), context.getString(R.string.acquiring_licence), callback);
        this.request = request;
    }

    /**
     * Returns the same stored request instance on every call rather than building a new one.
     */
    @Override
    protected HttpRequest createRequest() {
        return request;
    }
}
