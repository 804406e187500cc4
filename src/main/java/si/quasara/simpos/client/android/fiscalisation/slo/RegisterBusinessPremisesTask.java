/*
 * Task that registers business premises and reads the service's signed answer. parseResponseValue
 * parses the body as a JSON Token and has Tokenizer.getPayload extract a BusinessPremiseResponse
 * from it. If that response carries an error, its message and code go into the result; otherwise
 * the result has an empty message.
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
import si.quasara.simpos.client.android.fiscalisation.slo.data.json.BusinessPremiseResponse;
import si.quasara.simpos.client.android.fiscalisation.slo.data.json.Token;

public class RegisterBusinessPremisesTask extends AbstractFiscalisationTask {

    public RegisterBusinessPremisesTask(Context context, RegisterBusinessPremisesRequest request, FiscalisationTaskCallback callback) {
        super(context, request, callback);
    }

    @Override
    protected FiscalisationResult parseResponseValue(HttpResponseWrapper response) throws IOException {
        // An IOException thrown here reaches the catch in AbstractFiscalisationTask.doInBackground
        // and becomes an IO_EXCEPTION_CODE result.
        BusinessPremiseResponse businessPremiseResponse = Tokenizer.getPayload(GsonFactory.createFurs().fromJson(response.getContent(), Token.class), BusinessPremiseResponse.class);
        if (businessPremiseResponse.getError() != null) {
            return new FiscalisationResult(businessPremiseResponse.getError().getMessage(), businessPremiseResponse.getError().getCode(), new Timestamp());
        }
        return new FiscalisationResult("", new Timestamp());
    }

    @Override
    protected String getDialogMessage() {
        return getContext().getString(R.string.registering_business_premisses);
    }

}
