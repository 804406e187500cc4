/*
 * Runs a POS packet download through RestTask. The local packet version is read from
 * PosPacketVersion once, in the constructor, and is passed to every GetPosPacketRequest the task
 * creates.
 */
package si.quasara.simpos.client.android.cloud.integration.api;

import android.content.Context;

import si.quasara.android.commons.HttpRequest;
import si.quasara.android.commons.task.RestTask;
import si.quasara.android.commons.task.RestTaskCallback;
import si.quasara.simpos.client.android.cloud.PosPacketVersion;
import si.quasara.simpos.client.android.cloud.R;

public class GetPosPacketTask extends RestTask {

    private long currentVersion;

    public GetPosPacketTask(Context context, RestTaskCallback callback) {
        super(context, context.getString(R.string.contacting_server), context.getString(R.string.refresing_from_server), callback);
        // Because the version is read at construction, a version saved after the task exists is
        // not seen by it.
        currentVersion = new PosPacketVersion(context).getVersion();
    }

    @Override
    protected HttpRequest createRequest() {
        return new GetPosPacketRequest(currentVersion, getContext());
    }

}
