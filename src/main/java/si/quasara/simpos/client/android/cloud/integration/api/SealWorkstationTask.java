/*
 * Seals the current workstation with a PATCH to workstations/current/seal/<number>. The number is
 * the next INVOICE document number for the current date, taken from
 * DocumentNumberingEntityManager. RestTask runs the request and reports to the callback.
 */
package si.quasara.simpos.client.android.cloud.integration.api;

import android.content.Context;

import java.util.Date;

import si.quasara.android.commons.HttpRequest;
import si.quasara.android.commons.task.RestTask;
import si.quasara.android.commons.task.RestTaskCallback;
import si.quasara.simpos.client.android.cloud.R;
import si.quasara.simpos.client.android.data.order.ClosingDocumentType;
import si.quasara.simpos.client.android.db.DocumentNumberingEntityManager;

public class SealWorkstationTask extends RestTask {

    private static final String METHOD_NAME = "workstations/current/seal";

    private final DocumentNumberingEntityManager numberingEntityManager;

    public SealWorkstationTask(Context context, RestTaskCallback restTaskCallback) {
        super(context, context.getString(R.string.contacting_server), context.getString(R.string.contacting_server), restTaskCallback);
        numberingEntityManager = new DocumentNumberingEntityManager(context);
    }

    @Override
    protected HttpRequest createRequest() {
        // The number is fetched when the request is created, not in the constructor. It goes into
        // the method path, so any slash in it becomes a separator.
        ApiUrlBuilder apiUrlBuilder = new ApiUrlBuilder(METHOD_NAME + "/" + numberingEntityManager.getNextNumber(ClosingDocumentType.INVOICE, new Date()));
        return new SimposPatchRequest(apiUrlBuilder.build(getContext()), getContext()) {
            @Override
            public String getContent() {
                // The number travels in the path, so the body is empty.
                return "";
            }
        };
    }
}
