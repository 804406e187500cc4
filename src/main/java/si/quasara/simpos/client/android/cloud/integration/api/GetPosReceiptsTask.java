/*
 * Runs a RestTask with the old-data and receipts download texts. Its request is a
 * GetPosPacketRequest built from the local packet version, which is read once in the constructor.
 */
package si.quasara.simpos.client.android.cloud.integration.api;

import android.content.Context;

import si.quasara.android.commons.HttpRequest;
import si.quasara.android.commons.task.RestTask;
import si.quasara.android.commons.task.RestTaskCallback;
import si.quasara.simpos.client.android.cloud.PosPacketVersion;
import si.quasara.simpos.client.android.cloud.R;

public class GetPosReceiptsTask extends RestTask {

    private long currentVersion;

    public GetPosReceiptsTask(Context context, RestTaskCallback callback) {
        super(context, context.getString(R.string.old_data_download), context.getString(R.string.downloading_pos_receipts), callback);
        currentVersion = new PosPacketVersion(context).getVersion();
    }

    @Override
    protected HttpRequest createRequest() {
        // This uses the same request and header as GetPosPacketTask, and only the progress texts
        // differ.
        return new GetPosPacketRequest(currentVersion, getContext());
    }

}
