/*
 * Builds the upload of membership renewals for members that already exist in Naveza. The
 * constructor picks the checking or the real transfer id and passes the requests on with
 * cancelService false. The base class then calls memberToFieldElement once per request while
 * building the DATA document. Each call decodes the request's JSON into a NavezaMember and writes
 * the member's fields as child elements of one FIELD, in a fixed order.
 */
package si.quasara.simpos.client.android.core.plugin.pzs;

import android.content.Context;

import java.util.List;

import nu.xom.Element;

import si.quasara.simpos.client.android.data.pzs.NavezaMember;
import si.quasara.simpos.client.android.data.pzs.NavezaRequest;

/**
 * Uploads membership renewals of members Naveza already knows, identified by their ID. checkUpdate
 * only checks the data.
 */
public class UpdateMemberApiRequest extends UploadTransferDataApiRequest {

    private static final String TRANSFER_ID = "PZS_clanarine_DB";
    private static final String CHECK_TRANSFER_ID = "PZS_clanarine_DB_preveri";

    public UpdateMemberApiRequest(List<NavezaRequest> memberData, boolean checkUpdate, Context context) {
        // The third argument is cancelService, always false here; checking and real uploads send
        // the same FIELD layout and differ only in transfer id.
        super(checkUpdate ? CHECK_TRANSFER_ID : TRANSFER_ID, memberData, false, context);
    }

    @Override
    public Element memberToFieldElement(NavezaRequest request) {
        NavezaMember member = getNavezaMember(request);
        Element fieldElement = new Element("FIELD");

        fieldElement.appendChild(createElement("AVTORIZACIJA", member.getAvtorizacija()));
        // The member's ident is sent as ID and marks which existing Naveza record is renewed.
        fieldElement.appendChild(createElement("ID", String.valueOf(member.getIdent())));
        fieldElement.appendChild(createElement("STIZKAZNICE", member.getStIzkaznice()));
        // The base helper takes the ident of the member's new membership type.
        fieldElement.appendChild(createElement("CLANARINA", getMembershipTypeIdent(member)));
        fieldElement.appendChild(createElement("SIFRA", member.getSifra()));
        fieldElement.appendChild(createElement("NOSILNICLANDRUZINE", member.getNosilniClanDruzine()));
        Long idNosilnega = member.getVezavaNaNosilnegaID();
        // A missing link to the main family member is sent as an empty element; for example, 42
        // becomes "42".
        fieldElement.appendChild(createElement("VEZAVANANOSILNEGAID", (idNosilnega != null) ? String.valueOf(idNosilnega) : ""));
        fieldElement.appendChild(createElement("VEZAVANANOSILNEGASTIZKAZNICE", member.getVezavaNaNosilnegaStIzkaznice()));
        fieldElement.appendChild(createElement("VEZAVANANOSILNEGAPRISTOPNAIZJAVA", member.getVezavaNaNosilnegaPristopnaIzjava()));
        fieldElement.appendChild(createElement("AKCIJA", member.getAction().getXmlValue()));
        // The sale date uses NavezaApi's shared date format; a null date gives an empty element.
        fieldElement.appendChild(createElement("DATUMPRODAJE", (member.getDatumProdaje() != null)
                ? NavezaApi.DATE_FORMAT.format(member.getDatumProdaje())
                : ""));
        // The flag is encoded as "1" or "0", and the element name keeps this mixed case.
        fieldElement.appendChild(createElement("prodanoNaPZS", member.isProdanoNaPZS() ? "1" : "0"));
        return fieldElement;
    }
}
