/*
 * A POST request that exchanges JSON: both constructors hand the URL or URL provider, the optional
 * client key managers and the trust store straight to HttpPostRequest, and getHeaders adds JSON
 * Accept and Content-type to the inherited headers.
 */
package si.quasara.android.commons;

import javax.net.ssl.KeyManagerFactory;

/**
 * JSON POST request.
 */
public abstract class JsonPostRequest extends HttpPostRequest {

    public JsonPostRequest(String url, TrustStoreProvider trustStoreProvider) {
        super(url, trustStoreProvider);
    }

    public JsonPostRequest(UrlProvider urlProvider, KeyManagerFactory keyManagerFactory, TrustStoreProvider trustStoreProvider) {
        super(urlProvider, keyManagerFactory, trustStoreProvider);
    }

    @Override
    public HttpHeaders getHeaders() {
        // Supplies the Content-type that HttpPostRequest leaves unset.
        return super.getHeaders().add("Accept", "application/json").add("Content-type", "application/json; charset=utf-8");
    }
}
