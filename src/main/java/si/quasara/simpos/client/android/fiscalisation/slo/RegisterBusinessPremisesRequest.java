/*
 * Request that registers business premises by posting to the /invoices/register path. The
 * BusinessPremiseRequest given to the constructor is the payload signed into the body.
 */
package si.quasara.simpos.client.android.fiscalisation.slo;

import android.content.Context;

import java.net.UnknownHostException;

import si.quasara.simpos.client.android.fiscalisation.slo.data.json.BusinessPremiseRequest;

public class RegisterBusinessPremisesRequest extends AbstractFiscalisationRequest<BusinessPremiseRequest> {

    private static final String REGISTER_BUSINESS_PREMISES_REST_URI = "/invoices/register";

    /**
     * Returned unchanged each time getContent builds the body.
     */
    private BusinessPremiseRequest request;

    public RegisterBusinessPremisesRequest(BusinessPremiseRequest request, SigningHelper signingHelper, Context context) throws UnknownHostException {
        super(REGISTER_BUSINESS_PREMISES_REST_URI, signingHelper, context);
        this.request = request;
    }

    @Override
    protected BusinessPremiseRequest getJwsPayload() {
        return request;
    }
}
