/*
 * Base for the service's SOAP calls: it posts to a fixed endpoint and builds an envelope whose
 * body element is named after the SOAP action. Subclasses supply only getActionXmlFields, which
 * getContent places between the resultType and dataContainer elements. The security code, the
 * transfer id and the XML result type are added to every call.
 */
package si.quasara.simpos.client.android.core.plugin.pzs;

import android.content.Context;

import si.quasara.android.commons.SoapPostRequest;
import si.quasara.android.commons.TrustStoreProviderImpl;

public abstract class NavezaApiRequest extends SoapPostRequest {

    private String transferId;
    private String soapAction;
    static final String SECURITY_CODE = "SECURITY_CODE_PLACEHOLDER";
    private static final String URL = "https://api.example/remote/exchange.cfc";
    private static final String TEST_URL = "https://test.example/remote/exchange.cfc";
    /**
     * 120 s, a two-minute read timeout (setReadTimeout takes seconds).
     */
    public static final int SOCKET_TIMEOUT = 120;

    /**
     * The action string is used twice, prefixed with ns1 for the post and as the body element name
     * in getContent, so the two always match; the read timeout is set here for every subclass.
     */
    public NavezaApiRequest(String soapAction, String transferId, Context context) {
        super(URL, "ns1:" + soapAction, new TrustStoreProviderImpl(context));
        this.soapAction = soapAction;
        this.transferId = transferId;
        this.setReadTimeout(SOCKET_TIMEOUT);
    }

    protected abstract String getActionXmlFields();

    @Override
    public String getContent() {
        // Values are joined into the text as they are, so the fields a subclass returns must
        // already be well-formed XML fragments.
        return
                "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n" +
                        "<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\"\n" +
                        "xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\">\n" +
                        "<soapenv:Body>\n" +
                        "<ns1:" + soapAction + " soapenv:encodingStyle=\"http://schemas.xmlsoap.org/soap/encoding/\" xmlns:ns1=\"http://remote.pzs\">\n" +
                        "<securityCode xsi:type=\"xsd:string\">" + SECURITY_CODE + "</securityCode>\n" +
                        "<transferId xsi:type=\"xsd:string\">" + transferId + "</transferId>\n" +
                        "<resultType xsi:type=\"xsd:string\">XML</resultType>\n" +
                        getActionXmlFields() +
                        "<dataContainer xsi:type=\"xsd:string\">NONE</dataContainer>\n" +
                        "</ns1:" + soapAction + ">\n" +
                        "</soapenv:Body>\n" +
                        "</soapenv:Envelope>";
    }
}
