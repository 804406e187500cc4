/*
 * PATCH request that adds an Accept header for JSON replies; subclasses still supply the body
 * through getContent.
 */
package si.quasara.android.commons;

/**
 * JSON PATCH request.
 */
public abstract class JsonPatchRequest extends HttpPatchRequest {

    public JsonPatchRequest(String url) {
        super(url);
    }

    public JsonPatchRequest(String url, TrustStoreProvider trustStoreProvider) {
        super(url, trustStoreProvider);
    }

    @Override
    public HttpHeaders getHeaders() {
        return super.getHeaders().add("Accept", "application/json");
    }
}
