/*
 * Base for authenticated JSON PUT calls to the Simpos cloud API. Subclasses supply the URL and the
 * body. This class adds the pairing headers and passes error status codes to
 * SimposRequestErrorHandler together with the stored context.
 */
package si.quasara.simpos.client.android.cloud.integration.api;

import android.content.Context;

import si.quasara.android.commons.HttpHeaders;
import si.quasara.android.commons.JsonPutRequest;
import si.quasara.android.commons.TrustStoreProviderImpl;

public abstract class SimposPutRequest extends JsonPutRequest {

    /**
     * Held so the error handler, a static helper, can reach the Android context.
     */
    private final Context context;

    public SimposPutRequest(final String url, final Context context) {
        super(url, new TrustStoreProviderImpl(context));
        this.context = context;
    }

    @Override
    public HttpHeaders getHeaders() {
        return ParingDataProviderContainer.getProvider().setHeaders(super.getHeaders());
    }

    @Override
    protected void executeErrorStatusCodeHandler(final int statusCode, final String statusMessage) {
        SimposRequestErrorHandler.handleError(statusCode, statusMessage, this.context);
    }
}
