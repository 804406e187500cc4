/*
 * Keeps the tax number and the expiry until HttpTask asks for its request, then builds a
 * ClaimCertificateRequest with a trust store provider for the task's context. The progress dialog
 * texts come from the fiscalisation module's string resources.
 */
package si.quasara.simpos.client.android.fiscalisation.slo.camanager;

import android.content.Context;

import java.util.Date;

import si.quasara.android.commons.HttpRequest;
import si.quasara.android.commons.TrustStoreProviderImpl;
import si.quasara.android.commons.task.HttpTask;
import si.quasara.android.commons.task.ResultTaskCallback;
import si.quasara.simpos.client.android.fiscalisation.R;

/**
 * Runs a ClaimCertificateRequest behind a progress dialog. The callback gets the reply's JSON.
 */
public class ClaimCertificateTask extends HttpTask {

    private final long taxNumber;
    private final Date validTo;

    public ClaimCertificateTask(Context context, long taxNumber, Date validTo, ResultTaskCallback callback) {
        super(context, context.getString(R.string.please_wait), context.getString(R.string.contacting_server), callback);
        this.taxNumber = taxNumber;
        this.validTo = validTo;
    }

    @Override
    protected HttpRequest createRequest() {
        // Each call builds a new request from the same stored tax number and validTo.
        return new ClaimCertificateRequest(taxNumber, validTo, new TrustStoreProviderImpl(getContext()));
    }
}
