/*
 * POST request for SOAP: adds a SOAP content type header and a SOAPAction header with the given
 * value; subclasses supply the body through getContent.
 */
package si.quasara.android.commons;

public abstract class SoapPostRequest extends HttpPostRequest {
    private final String soapAction;

    public SoapPostRequest(String url, String soapAction, TrustStoreProvider trustStoreProvider) {
        super(url, trustStoreProvider);
        this.soapAction = soapAction;
    }

    @Override
    public HttpHeaders getHeaders() {
        return super.getHeaders().add("Content-type", "application/soap+xml; charset=utf-8").add("SOAPAction", soapAction);
    }
}
