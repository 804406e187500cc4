/*
 * Base for POST requests whose body is the string from getContent; the constructors only forward
 * URL or UrlProvider, port, key managers and trust store provider to HttpRequest.
 */
package si.quasara.android.commons;

import javax.net.ssl.KeyManagerFactory;

import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * HTTP post request.
 */
public abstract class HttpPostRequest extends HttpRequest {
    public HttpPostRequest(String url) {
        super(url);
    }

    public HttpPostRequest(UrlProvider urlProvider, KeyManagerFactory keyManagerFactory) {
        super(urlProvider, keyManagerFactory);
    }

    public HttpPostRequest(UrlProvider urlProvider, KeyManagerFactory keyManagerFactory, TrustStoreProvider trustStoreProvider) {
        super(urlProvider, keyManagerFactory, trustStoreProvider);
    }

    public HttpPostRequest(String url, Integer httpsPort, KeyManagerFactory keyManagerFactory) {
        super(url, httpsPort, keyManagerFactory);
    }

    public HttpPostRequest(String url, TrustStoreProvider trustStoreProvider) {
        super(url, trustStoreProvider);
    }

    @Override
    public Request.Builder getOkHttpRequestBuilder() {
        // The body is created with no media type, so any Content-Type must come from getHeaders,
        // as SoapPostRequest does.
        RequestBody okHttpRequestBody = RequestBody.create(null, getContent());

        return new Request.Builder().post(okHttpRequestBody);
    }

    /**
     * Implementation must be provided in subclasses to return post content (body)
     *
     * @return post's content
     */
    public abstract String getContent();
}
