/*
 * Turns a list of member requests into the upload payload for adding members by giving the upload
 * request base a builder for each member's XML. The constructors all lead to one that picks the
 * transfer id from checkUpdate and passes the list, cancelService and context upward.
 * memberToFieldElement maps one request to a FIELD element with a fixed order of children, and
 * formats dates, flags and optional values so that a missing value becomes empty text or is left
 * out.
 */
package si.quasara.simpos.client.android.core.plugin.pzs;

import android.content.Context;

import java.util.List;

import nu.xom.Element;

import si.quasara.simpos.client.android.data.pzs.NavezaMember;
import si.quasara.simpos.client.android.data.pzs.NavezaRequest;

import ua.org.pritavia.zvalidations.validations.IsEmail;

public class AddMemberApiRequest extends UploadTransferDataApiRequest {

    private static final String TRANSFER_ID = "PZS_pristopneIzjave_DB";
    private static final String CHECK_TRANSFER_ID = "PZS_pristopneIzjave_DB_preveri";

    public AddMemberApiRequest(List<NavezaRequest> memberData, Context context) {
        this(memberData, false, context);
    }

    public AddMemberApiRequest(List<NavezaRequest> memberData, boolean checkUpdate, Context context) {
        this(memberData, checkUpdate, false, context);
    }

    /**
     * When checkUpdate is true the check transfer id is sent instead of the plain one, so the same
     * member data goes to the checking variant; the shorter constructors set both flags to false.
     */
    public AddMemberApiRequest(List<NavezaRequest> memberData, boolean checkUpdate, boolean cancelService, Context context) {
        super(checkUpdate ? CHECK_TRANSFER_ID
                        : TRANSFER_ID,
                memberData, cancelService,
                context
        );
    }

    /**
     * Children are appended in a fixed order, and that order is the order they appear in the FIELD
     * payload, so moving a line here changes the output.
     */
    @Override
    public Element memberToFieldElement(NavezaRequest request) {
        NavezaMember member = getNavezaMember(request);
        Element fieldElement = new Element("FIELD");

        fieldElement.appendChild(createElement("AVTORIZACIJA", String.valueOf(member.getAvtorizacija())));
        fieldElement.appendChild(createElement("CLANARINA", getMembershipTypeIdent(member)));
        fieldElement.appendChild(createElement("IME", member.getIme()));
        fieldElement.appendChild(createElement("PRIIMEK", member.getPriimek()));
        fieldElement.appendChild(createElement("SPOL", member.getSpol().name()));
        fieldElement.appendChild(createElement("DATUMROJSTVA", NavezaApi.DATE_FORMAT.format(member.getDatumRojstva())));

        String email = (member.getEmail() != null) ? member.getEmail().trim() : "";
        if (email.length() == 0 || IsEmail.isValid(email))
            fieldElement.appendChild(createElement("EMAIL", email));
        else
            fieldElement.appendChild(createElement("EMAIL", ""));
        fieldElement.appendChild(createElement("NASLOV", member.getNaslov()));
        fieldElement.appendChild(createElement("POSTA", member.getPosta()));
        fieldElement.appendChild(createElement("NAZIVPOSTE", member.getNazivPoste()));
        fieldElement.appendChild(createElement("DRZAVA", member.getDrzava()));
        fieldElement.appendChild(createElement("SIFRA", member.getSifra()));

        fieldElement.appendChild(createElement("NOSILNICLANDRUZINE", member.getNosilniClanDruzine()));
        Long idNosilnega = member.getVezavaNaNosilnegaID();
        // A null VezavaNaNosilnegaID is written as an empty element rather than the text "null",
        // which is also the form parseMembers reads back as null.
        fieldElement.appendChild(createElement("VEZAVANANOSILNEGAID", (idNosilnega != null) ? String.valueOf(idNosilnega) : ""));
        fieldElement.appendChild(createElement("VEZAVANANOSILNEGASTIZKAZNICE", member.getVezavaNaNosilnegaStIzkaznice()));
        fieldElement.appendChild(createElement("VEZAVANANOSILNEGAPRISTOPNAIZJAVA", member.getVezavaNaNosilnegaPristopnaIzjava()));
        fieldElement.appendChild(createElement("AKCIJA", member.getAction().getXmlValue()));

        // SLIKAPODPISA is the only child that is left out entirely when its value is null;
        // DATUMPRODAJE below is kept and sent with empty text instead.
        if (member.getSlikaPodpisaBase64Png() != null) {
            fieldElement.appendChild(createElement("SLIKAPODPISA", member.getSlikaPodpisaBase64Png()));
        }

        fieldElement.appendChild(createElement("DATUMPRODAJE", (member.getDatumProdaje() != null)
                ? NavezaApi.DATE_FORMAT.format(member.getDatumProdaje())
                : ""));
        fieldElement.appendChild(createElement("prodanoNaPZS", convert(member.isProdanoNaPZS())));
        fieldElement.appendChild(createElement("eObvestila", convert(member.iseObvestila())));
        fieldElement.appendChild(createElement("eNovice", convert(member.iseNovice())));
        fieldElement.appendChild(createElement("obvestiloONakupih", convert(member.isObvestiloONakupih())));
        fieldElement.appendChild(createElement("vestnik", convert(member.isVestnik())));
        return fieldElement;
    }

    /**
     * Encodes flags as "1" for true and "0" for false, the same digits NavezaApi treats as true
     * when it reads status fields.
     */
    private String convert(boolean value) {
        return value ? "1" : "0";
    }
}
