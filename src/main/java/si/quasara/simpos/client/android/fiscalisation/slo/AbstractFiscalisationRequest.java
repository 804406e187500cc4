/*
 * Base for signed JSON POST requests. The constructor builds the service URL from DOMESTIC, the
 * signing helper's staging flag and the subclass path, and takes the key manager from the same
 * helper. getContent has the Tokenizer turn the subclass payload into a token and serialises it
 * with GsonFactory.createFurs. TLS 1.2 is requested.
 */
package si.quasara.simpos.client.android.fiscalisation.slo;

import android.content.Context;

import java.io.IOException;
import java.net.UnknownHostException;

import si.quasara.android.commons.JsonPostRequest;
import si.quasara.android.commons.Tls12SocketFactory;
import si.quasara.android.commons.TrustStoreProviderImpl;
import si.quasara.android.commons.json.GsonFactory;
import si.quasara.simpos.client.android.fiscalisation.slo.data.json.JwsPayload;

public abstract class AbstractFiscalisationRequest<P extends JwsPayload> extends JsonPostRequest {
    protected SigningHelper signingHelper;

    public AbstractFiscalisationRequest(String requestUri, SigningHelper signingHelper, Context context) throws UnknownHostException {
        super(new ServiceUrlProvider(ClientAccessLocation.DOMESTIC, signingHelper.isStaging(), requestUri), signingHelper.getKeyManagerFactory(), new TrustStoreProviderImpl(context));
        this.signingHelper = signingHelper;
    }

    @Override
    public String getContent() {
        // An IOException from building the token reaches the caller of getContent as a
        // RuntimeException.
        try {
            return GsonFactory.createFurs().toJson(new Tokenizer(signingHelper).generate(getJwsPayload()));
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    protected Tls12SocketFactory.Protocol getRequestedProtocol() {
        return Tls12SocketFactory.Protocol.TLS_1_2;
    }

    protected abstract P getJwsPayload();
}
