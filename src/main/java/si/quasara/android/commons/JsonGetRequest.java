/*
 * Concrete GET request that adds an Accept header for JSON; overrides of getHeaders should call
 * super to keep it.
 */
package si.quasara.android.commons;

/**
 * JSON get request.
 */
public class JsonGetRequest extends HttpGetRequest {

    public JsonGetRequest(String url) {
        super(url);
    }

    public JsonGetRequest(String url, TrustStoreProvider trustStoreProvider) {
        super(url, trustStoreProvider);
    }

    @Override
    public HttpHeaders getHeaders() {
        return super.getHeaders().add("Accept", "application/json");
    }
}
