/*
 * Base for multipart POST requests; subclasses supply the body through getRequestBody, which is
 * called each time the builder is requested, so once per send.
 */
package si.quasara.android.commons;

import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * HTTP post request with multipart form data body.
 */
public abstract class HttpMultipartPostRequest extends HttpRequest {

    public HttpMultipartPostRequest(String url) {
        super(url);
    }

    public HttpMultipartPostRequest(String url, TrustStoreProvider trustStoreProvider) {
        super(url, trustStoreProvider);
    }

    @Override
    public Request.Builder getOkHttpRequestBuilder() {
        return new Request.Builder().post(getRequestBody());
    }

    protected abstract RequestBody getRequestBody();
}
