package si.quasara.android.commons;

import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * HTTP PUT request, which implements put update.
 */
public abstract class HttpPutRequest extends HttpRequest {
    public HttpPutRequest(String url) {
        super(url);
    }

    public HttpPutRequest(String url, TrustStoreProvider trustStoreProvider) {
        super(url, trustStoreProvider);
    }

    @Override
    public Request.Builder getOkHttpRequestBuilder() {
        // With a null media type the body is UTF-8 with no Content-Type. getContent must not
        // return null.
        RequestBody okHttpRequestBody = RequestBody.create(null, getContent());

        return new Request.Builder().put(okHttpRequestBody);
    }

    /**
     * Get content of put request, which must be overridden in subclasses.
     *
     * @return request's content
     */
    public abstract String getContent();
}
