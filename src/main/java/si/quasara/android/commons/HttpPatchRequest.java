package si.quasara.android.commons;

import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * HTTP PATCH request, which implements patch update.
 */
public abstract class HttpPatchRequest extends HttpRequest {

    public HttpPatchRequest(String url) {
        super(url);
    }

    public HttpPatchRequest(String url, TrustStoreProvider trustStoreProvider) {
        super(url, trustStoreProvider);
    }

    @Override
    public Request.Builder getOkHttpRequestBuilder() {
        // With a null media type, OkHttp encodes the content as UTF-8 and sends no Content-Type
        // header. getContent must not return null.
        RequestBody okHttpRequestBody = RequestBody.create(null, getContent());
        return new Request.Builder().patch(okHttpRequestBody);
    }

    /**
     * Get content of patch request, which must be overridden in subclasses.
     *
     * @return request's content
     */
    public abstract String getContent();
}
