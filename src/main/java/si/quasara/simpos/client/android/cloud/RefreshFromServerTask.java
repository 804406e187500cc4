/*
 * Fetches a POS packet through the GetPosPacketTask base class and wires its callbacks. A
 * non-empty JSON result is parsed and persisted to the device before the caller's completion
 * callback runs. A parsing error is reported silently and routed to onParsingException instead. A
 * failed request is passed straight to performAfterFail.
 */
package si.quasara.simpos.client.android.cloud;

import android.content.Context;

import org.acra.ACRA;

import si.quasara.android.commons.task.RestTaskCallback;
import si.quasara.simpos.client.android.cloud.integration.api.GetPosPacketTask;
import si.quasara.simpos.client.android.cloud.integration.json.PosPacketHandler;
import si.quasara.simpos.client.android.cloud.integration.json.PosPacketParsingException;

public class RefreshFromServerTask extends GetPosPacketTask {

    public RefreshFromServerTask(final Context context, final RefreshFromServerCallback callback) {
        super(context, new RestTaskCallback() {

            @Override
            public void onTaskCompleted(String resultJson) {
                // An empty response skips parsing and persistence but still counts as completed.
                if (resultJson.length() != 0) {
                    PosPacketHandler handler = new PosPacketHandler(resultJson);
                    try {
                        handler.parse();
                        handler.persist(context);
                    } catch (PosPacketParsingException e) {
                        // The return below means performAfterComplete is not called after a
                        // parsing error.
                        ACRA.getErrorReporter().handleSilentException(e);
                        callback.onParsingException();
                        return;
                    }
                }
                callback.performAfterComplete();
            }

            @Override
            public void onTaskFailed(String error) {
                callback.performAfterFail(error);
            }
        });
    }

    /**
     * Exactly one of the three methods is called per task outcome.
     */
    public interface RefreshFromServerCallback {
        public void performAfterComplete();

        public void performAfterFail(String error);

        public void onParsingException();

    }
}
