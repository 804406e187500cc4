/*
 * Abstract base POST request for this API, where subclasses supply the JSON body through
 * getContent. It adds the pairing provider's headers to the parent's headers, uses a context-based
 * trust store, and sends error status codes to SimposRequestErrorHandler.
 */
package si.quasara.simpos.client.android.cloud.integration.api;

import android.content.Context;

import si.quasara.android.commons.HttpHeaders;
import si.quasara.android.commons.JsonPostRequest;
import si.quasara.android.commons.TrustStoreProviderImpl;

public abstract class SimposPostRequest extends JsonPostRequest {

    /**
     * Kept so that the error handler receives a context.
     */
    private final Context context;

    public SimposPostRequest(String url, Context context) {
        super(url, new TrustStoreProviderImpl(context));
        this.context = context;
    }

    @Override
    public HttpHeaders getHeaders() {
        // The provider is looked up on each call and throws if none is registered.
        return ParingDataProviderContainer.getProvider().setHeaders(super.getHeaders());
    }

    @Override
    protected void executeErrorStatusCodeHandler(int statusCode, String entity) {
        SimposRequestErrorHandler.handleError(statusCode, entity, context);
    }

}
