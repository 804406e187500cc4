/*
 * Runs invoice submission through the base task and turns the reply into a FiscalisationResult.
 * The body is parsed as a Token, Tokenizer.getPayload decodes its payload into an InvoiceResponse,
 * and the result carries either the error message and code or the EOR. Each result is stamped with
 * the current time.
 */
package si.quasara.simpos.client.android.fiscalisation.slo;

import android.content.Context;

import java.io.IOException;

import si.quasara.android.commons.HttpResponseWrapper;
import si.quasara.android.commons.datetime.Timestamp;
import si.quasara.android.commons.json.GsonFactory;
import si.quasara.simpos.client.android.fiscalisation.FiscalisationResult;
import si.quasara.simpos.client.android.fiscalisation.FiscalisationTaskCallback;
import si.quasara.simpos.client.android.fiscalisation.R;
import si.quasara.simpos.client.android.fiscalisation.slo.data.json.InvoiceResponse;
import si.quasara.simpos.client.android.fiscalisation.slo.data.json.Token;

public class SubmitInvoiceTask extends AbstractFiscalisationTask {

    public SubmitInvoiceTask(Context context, SubmitInvoiceRequest request, FiscalisationTaskCallback callback) {
        super(context, request, callback);
    }

    @Override
    protected FiscalisationResult parseResponseValue(HttpResponseWrapper responseWrapper) throws IOException {
        Token token = GsonFactory.createFurs().fromJson(responseWrapper.getContent(), Token.class);
        InvoiceResponse response = Tokenizer.getPayload(token, InvoiceResponse.class);

        // An error object takes precedence; the EOR is read only when no error is present.
        if (response.getError() != null) {
            return new FiscalisationResult(
                    response.getError().getMessage(),
                    response.getError().getCode(),
                    new Timestamp());
        }

        return new FiscalisationResult(response.getEor(), new Timestamp());
    }

    @Override
    protected String getDialogMessage() {
        // Text shown while the submission is running.
        return getContext().getString(R.string.submiting_invoice);
    }
}
