/*
 * Wraps an InvoiceRequest as the payload of a fiscalisation request sent to the invoices path. The
 * base class receives the path, the signing helper and the context, and getJwsPayload hands back
 * the stored invoice unchanged whenever a payload is asked for.
 */
package si.quasara.simpos.client.android.fiscalisation.slo;

import android.content.Context;

import java.net.UnknownHostException;

import si.quasara.simpos.client.android.fiscalisation.slo.data.json.InvoiceRequest;

public class SubmitInvoiceRequest extends AbstractFiscalisationRequest<InvoiceRequest> {

    private static final String VERIFY_INVOICE_REST_URI = "/invoices";

    private InvoiceRequest request;

    public SubmitInvoiceRequest(InvoiceRequest request, SigningHelper signingHelper, Context context) throws UnknownHostException {
        super(VERIFY_INVOICE_REST_URI, signingHelper, context);
        this.request = request;
    }

    @Override
    protected InvoiceRequest getJwsPayload() {
        return request;
    }
}
