/*
 * Runs the member operations against the remote service and parses its SOAP replies. Each public
 * operation starts an HttpTask whose createRequest builds the matching request object
 * (UpdateMemberApiRequest, AddMemberApiRequest or GetTransferDataApiRequest) and gives the
 * caller's callback to the task. The two public parse methods take the reply XML and walk down the
 * SOAP Body to the action's return element. They then parse that element's text as a second XML
 * document made of FIELD elements. The two shared date formats are used both when member data is
 * sent and when reply fields are parsed.
 */
package si.quasara.simpos.client.android.core.plugin.pzs;

import android.content.Context;

import java.io.IOException;
import java.io.StringReader;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import nu.xom.Builder;
import nu.xom.Document;
import nu.xom.Element;
import nu.xom.Elements;
import nu.xom.ParsingException;

import si.quasara.android.commons.HttpRequest;
import si.quasara.android.commons.task.HttpTask;
import si.quasara.android.commons.task.ResultTaskCallback;
import si.quasara.simpos.client.android.core.R;
import si.quasara.simpos.client.android.data.pzs.NavezaMember;
import si.quasara.simpos.client.android.data.pzs.NavezaRequest;

public class NavezaApi {

    /**
     * Pattern of four-digit year, month and day, used to write birth and sale dates and to read
     * birth dates.
     */
    public static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd");
    /**
     * Adds hours, minutes, seconds and a fraction after the date; in this class it is used only to
     * parse MODIFIED.
     */
    public static final SimpleDateFormat DATE_TIME_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.S");

    private Context context;
    public NavezaApi(Context context) {
        this.context = context;
    }

    /**
     * Sends the list as updates; checkMembersUpdates below sends the same list with the check flag
     * set.
     */
    public void updateMembers(List<NavezaRequest> memberDataList, ResultTaskCallback<String> callback) {
        updateMembersInternal(memberDataList, false, callback);
    }

    public void checkMembersUpdates(List<NavezaRequest> memberDataList, ResultTaskCallback<String> callback) {
        updateMembersInternal(memberDataList, true, callback);
    }

    /**
     * checkUpdate is passed straight to UpdateMemberApiRequest; the progress texts and the
     * callback are the same in both modes.
     */
    private void updateMembersInternal(final List<NavezaRequest> memberDataList, final boolean checkUpdate, ResultTaskCallback<String> callback) {
        new HttpTask(context, context.getString(R.string.please_wait), "Povezujem se na Navezo...", callback) {
            @Override
            protected HttpRequest createRequest() {
                return new UpdateMemberApiRequest(memberDataList, checkUpdate, NavezaApi.this.context);
            }
        }.execute();
    }

    public void createNewMembers(List<NavezaRequest> memberDataList, ResultTaskCallback<String> callback) {
        createNewMembersInternal(memberDataList, false, callback);
    }

    public void checkNewMembers(List<NavezaRequest> memberDataList, ResultTaskCallback<String> callback) {
        createNewMembersInternal(memberDataList, true, callback);
    }

    /**
     * AddMemberApiRequest uses checkUpdate to choose its check transfer id; both public create
     * methods share this path.
     */
    private void createNewMembersInternal(final List<NavezaRequest> memberDataList, final boolean checkUpdate, ResultTaskCallback<String> callback) {
        new HttpTask(context, context.getString(R.string.please_wait), "Povezujem se na Navezo...", callback) {
            @Override
            protected HttpRequest createRequest() {
                return new AddMemberApiRequest(memberDataList, checkUpdate, NavezaApi.this.context);
            }
        }.execute();
    }

    /**
     * Queries members that match the authorization code and the filter; parserMembersResponse is
     * the matching parser for the getTransferData reply.
     */
    public void findMembers(final String authorizationCode, final NavezaFilter filter, ResultTaskCallback<String> callback) {
        new HttpTask(context, context.getString(R.string.please_wait), "Povezujem se na Navezo...", callback) {
            @Override
            protected HttpRequest createRequest() {
                return new GetTransferDataApiRequest(authorizationCode, filter, NavezaApi.this.context);
            }
        }.execute();
    }

    /**
     * The children of every FIELD are written into one StatusResponse, so a later FIELD overwrites
     * earlier values; only the text "1" counts as true, and with no FIELD the new StatusResponse
     * is returned as created.
     */
    private StatusResponse parseStatusResponse(Builder builder, Element parent) throws ParsingException, IOException, ParseException {

        StatusResponse response = new StatusResponse();

        // The return element's text holds a whole XML document, so it is parsed a second time with
        // the same Builder.
        Document document = builder.build(new StringReader(parent.getValue()));
        Element r = document.getRootElement();
        Elements fieldElements = r.getChildElements("FIELD");
        for (int i = 0; i < fieldElements.size(); i++) {
            Element fieldElement = fieldElements.get(i);
            Elements parameters = fieldElement.getChildElements();
            for (int j = 0; j < parameters.size(); j++) {
                Element e = parameters.get(j);

                switch (e.getLocalName()) {
                    case "VALIDATED":
                        response.setValidated(e.getValue().equals("1"));
                        break;
                    case "IMPORTED":
                        response.setImported(e.getValue().equals("1"));
                        break;
                    case "MESSAGE":
                        response.setMessage(e.getValue());
                        break;
                }
            }
            // The loop stops after the first FIELD that is not marked imported; with three FIELDs
            // where the second has IMPORTED 0, the third is never read and the result keeps the
            // second's values.
            if (!response.isImported()) {
                break;
            }
        }

        return response;
    }

    /**
     * Each FIELD becomes one NavezaMember, which is added even if none of its children matched;
     * children with other names are ignored.
     */
    private List<NavezaMember> parseMembers(Builder builder, Element parent) throws ParsingException, IOException, ParseException {

        List<NavezaMember> members = new ArrayList<>();

        Elements fieldElements = builder.build(new StringReader(parent.getValue())).getRootElement().getChildElements("FIELD");
        for (int i = 0; i < fieldElements.size(); i++) {
            Element fieldElement = fieldElements.get(i);
            NavezaMember member = new NavezaMember();
            Elements parameters = fieldElement.getChildElements();
            for(int j = 0; j<parameters.size(); j++){
                Element e = parameters.get(j);
                switch (e.getLocalName()) {
                    case "AVTORIZACIJA":
                        member.setAvtorizacija(e.getValue());
                        break;
                    case "ID":
                        // The ID text goes through Long.parseLong, so it must be a decimal number.
                        member.setIdent(Long.parseLong(e.getValue()));
                        break;
                    case "NAZIVDRUSTVA":
                        member.setNazivDrustva(e.getValue());
                        break;
                    case "SIFRADRUSTVA":
                        member.setSifraDrustva(e.getValue());
                        break;
                    case "CLANARINA":
                        member.setClanarina(e.getValue());
                        break;
                    case "ZADNJACLANARINA":
                        member.setZadnjaClanarina(e.getValue());
                        break;
                    case "IME":
                        member.setIme(e.getValue());
                        break;
                    case "PRIIMEK":
                        member.setPriimek(e.getValue());
                        break;
                    case "DATUMROJSTVA":
                        // Empty or null date text is skipped, so the member is left without a
                        // birth date and the parse does not fail.
                        if (e.getValue() != null && !e.getValue().isEmpty())
                            member.setDatumRojstva(DATE_FORMAT.parse(e.getValue()));
                        break;
                    case "STIZKAZNICE":
                        member.setStIzkaznice(e.getValue());
                        break;
                    case "EMAIL":
                        member.setEmail(e.getValue());
                        break;
                    case "NASLOV":
                        member.setNaslov(e.getValue());
                        break;
                    case "POSTA":
                        member.setPosta(e.getValue());
                        break;
                    case "NAZIVPOSTE":
                        member.setNazivPoste(e.getValue());
                        break;
                    case "DRZAVA":
                        member.setDrzava(e.getValue());
                        break;
                    case "NOSILNICLANDRUZINE":
                        member.setNosilniClanDruzine(e.getValue());
                        break;
                    case "VEZAVANANOSILNEGAID":
                        String idNosilnega = e.getValue();
                        // Empty text becomes null, the same value memberToFieldElement writes out
                        // as an empty element.
                        member.setVezavaNaNosilnegaID(idNosilnega.isEmpty() ? null : Long.parseLong(idNosilnega));
                        break;
                    case "VEZAVANANOSILNEGASTIZKAZNICE":
                        member.setVezavaNaNosilnegaStIzkaznice(e.getValue());
                        break;
                    case "PRISTOPNAIZJAVA":
                        member.setPristopnaIzjava(e.getValue());
                        break;
                    case "MODIFIED":
                        if (e.getValue() != null && !e.getValue().isEmpty())
                            member.setModified(DATE_TIME_FORMAT.parse(e.getValue()));
                        break;
                    case "SIFRA":
                        member.setSifra(e.getValue());
                        break;
                    // An ERROR child ends parsing at once: members from earlier FIELDs are
                    // returned, and the current, partly filled member and any later FIELDs are
                    // dropped.
                    case "ERROR":
                        return members;
                }
            }

            members.add(member);
        }

        return members;
    }

    /**
     * Expects an uploadTransferDataResponse in the pzs namespace inside the SOAP Body and reads
     * its first uploadTransferDataReturn; the three checked parse exceptions are rethrown
     * unchecked, so callers need no try block.
     */
    public StatusResponse parseStatusResponse(String xml) {
        try {
            Builder builder = new Builder();
            Document document = builder.build(new StringReader(xml));

            Element root = document.getRootElement();

            Element body = root.getChildElements("Body", "http://schemas.xmlsoap.org/soap/envelope/").get(0);

            Element processMessageResponseElement = body.getChildElements("uploadTransferDataResponse", "http://remote.pzs").get(0);
            Element loginTransferDataReturn = processMessageResponseElement.getChildElements("uploadTransferDataReturn").get(0);
            return parseStatusResponse(builder, loginTransferDataReturn);
        } catch (ParsingException e) {
            throw new RuntimeException(e);
        } catch (IOException e) {
            throw new RuntimeException(e);
        } catch (ParseException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Takes the same path as parseStatusResponse, but goes through getTransferDataResponse and
     * builds members from the embedded FIELD list.
     */
    public List<NavezaMember> parserMembersResponse(String xml) {
        try {
            Builder builder = new Builder();
            Document document = builder.build(new StringReader(xml));

            Element root = document.getRootElement();

            Element body = root.getChildElements("Body", "http://schemas.xmlsoap.org/soap/envelope/").get(0);

            Element processMessageResponseElement = body.getChildElements("getTransferDataResponse", "http://remote.pzs").get(0);
            Element loginTransferDataReturn = processMessageResponseElement.getChildElements("getTransferDataReturn").get(0);
            return parseMembers(builder, loginTransferDataReturn);
        } catch (ParsingException e) {
            throw new RuntimeException(e);
        } catch (IOException e) {
            throw new RuntimeException(e);
        } catch (ParseException e) {
            throw new RuntimeException(e);
        }
    }
}
