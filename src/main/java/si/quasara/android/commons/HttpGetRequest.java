/*
 * Base for GET requests: a plain builder, which OkHttp treats as GET; HttpRequest adds URL and
 * headers and sends it.
 */
package si.quasara.android.commons;

import okhttp3.Request;

/**
 * HTTP get request.
 */
public abstract class HttpGetRequest extends HttpRequest {

    public HttpGetRequest(String url) {
        super(url);
    }

    public HttpGetRequest(String url, TrustStoreProvider trustStoreProvider) {
        super(url, trustStoreProvider);
    }

    @Override
    public Request.Builder getOkHttpRequestBuilder() {
        return new Request.Builder();
    }
}
