package si.quasara.android.commons;

/**
 * JSON PUT request.
 */
public abstract class JsonPutRequest extends HttpPutRequest {

    public JsonPutRequest(String url, TrustStoreProvider trustStoreProvider) {
        super(url, trustStoreProvider);
    }

    @Override
    public HttpHeaders getHeaders() {
        // Supplies the Content-type that HttpPutRequest leaves unset.
        return super.getHeaders().add("Accept", "application/json").add("Content-type", "application/json; charset=utf-8");
    }
}
