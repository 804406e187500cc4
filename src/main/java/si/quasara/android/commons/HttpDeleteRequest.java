/*
 * Base for DELETE requests: the builder here only sets the method, and HttpRequest adds URL and
 * headers and sends it.
 */
package si.quasara.android.commons;

import okhttp3.Request;

/**
 * HTTP remove (DELETE) request.
 */
public abstract class HttpDeleteRequest extends HttpRequest {

    public HttpDeleteRequest(String url) {
        super(url);
    }

    public HttpDeleteRequest(String url, TrustStoreProvider trustStoreProvider) {
        super(url, trustStoreProvider);
    }

    @Override
    public Request.Builder getOkHttpRequestBuilder() {
        return new Request.Builder().delete();
    }
}
