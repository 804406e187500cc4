/*
 * Registers a workstation: createRequest returns an anonymous POST to "workstations" whose body is
 * a WorkstationDTO made from the stored id and name. The RestTask base runs it and reports to the
 * callback.
 */
package si.quasara.simpos.client.android.cloud.integration.api;

import android.content.Context;

import si.quasara.android.commons.HttpRequest;
import si.quasara.android.commons.json.GsonFactory;
import si.quasara.android.commons.task.RestTask;
import si.quasara.android.commons.task.RestTaskCallback;
import si.quasara.simpos.client.android.cloud.R;
import si.quasara.simpos.client.android.cloud.data.WorkstationDTO;

public class AddWorkstationTask extends RestTask {

    private static final String METHOD_NAME = "workstations";

    private String workstationId;

    private String workstationName;

    public AddWorkstationTask(Context context, String authCode, String workstationName, String workstationId, RestTaskCallback callback) {
        super(context, context.getString(R.string.contacting_server), context.getString(R.string.adding_workstation), callback);
        this.workstationName = workstationName;
        this.workstationId = workstationId;
    }

    @Override
    protected HttpRequest createRequest() {
        // A new builder is made on each call, so the URL uses the server choice and pairing data
        // current at this moment.
        return new SimposPostRequest(new ApiUrlBuilder(METHOD_NAME).build(getContext()), getContext()) {
            @Override
            public String getContent() {
                // The DTO is built only when the body is requested, from the values captured in
                // the constructor.
                return GsonFactory.createSimposV1().toJson(new WorkstationDTO(workstationId, workstationName));
            }
        };
    }

}
