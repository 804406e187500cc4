package si.quasara.simpos.client.android.core.plugin.pzs;

import android.content.Context;

import java.util.List;

import nu.xom.Element;
import nu.xom.Text;

import si.quasara.android.commons.json.GsonFactory;
import si.quasara.simpos.client.android.data.pzs.NavezaMember;
import si.quasara.simpos.client.android.data.pzs.NavezaRequest;

/**
 * uploadTransferData: each request becomes one FIELD of a DATA document, which travels as escaped
 * text in dataValue, the same nested layout as the replies.
 */
public abstract class UploadTransferDataApiRequest extends NavezaApiRequest {

    private static final String ACTION = "uploadTransferData";

    private final List<NavezaRequest> requests;
    private final boolean cancelService;

    public UploadTransferDataApiRequest(String transferId, List<NavezaRequest> requests, boolean cancelService, Context context) {
        super(ACTION, transferId, context);
        this.requests = requests;
        this.cancelService = cancelService;
    }

    public abstract Element memberToFieldElement(NavezaRequest request);

    @Override
    protected String getActionXmlFields() {
        Element data = new Element("DATA");
        for (NavezaRequest request : requests) {
            data.appendChild(memberToFieldElement(request));
        }
        return "<dataIndent xsi:type=\"xsd:string\"/>\n"
                + "<cancelService xsi:type=\"xsd:boolean\">" + cancelService + "</cancelService>\n"
                + "<dataValue xsi:type=\"xsd:string\">" + new Text(data.toXML()).toXML() + "</dataValue>\n";
    }

    /**
     * The request data is the member as JSON, written by PzsPlugin with the same Gson.
     */
    protected NavezaMember getNavezaMember(NavezaRequest request) {
        return GsonFactory.create().fromJson(request.getData(), NavezaMember.class);
    }

    /**
     * A null value gives an empty element.
     */
    protected Element createElement(String name, String value) {
        Element element = new Element(name);
        element.appendChild(value == null ? "" : value);
        return element;
    }

    protected String getMembershipTypeIdent(NavezaMember member) {
        return member.getNewMembershipType().getIdent();
    }
}
