/*
 * Builds a SOAP envelope that carries one sale registration and signs its body. The constructor
 * reads a RegSaleDataMessage and builds the envelope, a header and a body. The body's Trzba
 * element holds Hlavicka, Data and KontrolniKody children filled from that message. Only after
 * header and body are attached does it add a WS-Security block, produced with XmlSigner, over the
 * finished body. The body and the signature's reference are tied together by one fixed wsu:Id
 * literal. getEnvelopedXml serialises the whole signed tree.
 */
package si.quasara.simpos.client.android.fiscalisation.cz;

import android.content.Context;
import android.util.Base64;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Date;

import nu.xom.Attribute;
import nu.xom.Element;

import si.quasara.android.commons.data.Money;
import si.quasara.android.commons.datetime.DateUtils;
import si.quasara.simpos.client.android.fiscalisation.cz.data.fields.RegSaleFields;
import si.quasara.simpos.client.android.fiscalisation.cz.data.request.Data;
import si.quasara.simpos.client.android.fiscalisation.cz.data.request.Header;
import si.quasara.simpos.client.android.fiscalisation.cz.data.request.InvoiceSummary;
import si.quasara.simpos.client.android.fiscalisation.cz.data.request.RegSaleDataMessage;
import si.quasara.simpos.client.android.fiscalisation.cz.data.request.ValidationCodes;
import si.quasara.simpos.client.android.fiscalisation.slo.SigningHelper;

public class RegisterSaleRequestXml {

    /**
     * Message that the body is filled from; it must be assigned before createSoapBody runs,
     * because building the body reads it at once.
     */
    private RegSaleDataMessage data;
    private Element soapEnvelope;
    private Element soapHeader;
    private Element soapBody;

    /**
     * Order matters here. The data is stored first because createSoapBody reads it. The security
     * element is added last because its signature digests the body as it stands then, so any later
     * change to the body would no longer match the DigestValue. A signing failure surfaces from
     * here as a RuntimeException.
     */
    public RegisterSaleRequestXml(Context context, RegSaleDataMessage data) {
        this.data = data;
        this.soapEnvelope = createSoapEnvelope();
        this.soapHeader = createSoapHeader();
        this.soapBody = createSoapBody();
        this.soapEnvelope.appendChild(soapHeader);
        this.soapEnvelope.appendChild(soapBody);
        createSecurityElement(context, soapBody, soapHeader);
    }

    /**
     * Serialises the envelope through XOM, including the signature already placed in the header.
     */
    public String getEnvelopedXml() {
        return this.soapEnvelope.toXML();
    }

    /**
     * Builds Trzba in the v3 schema namespace and declares that namespace as the default. As a
     * result, its children and the unprefixed PKP/BKP elements serialise without a prefix. The
     * children are appended in the fixed order Hlavicka, Data, KontrolniKody.
     */
    private Element getESaleElement() {
        Element trzba = new Element("Trzba", "http://fs.mfcr.cz/eet/schema/v3");
        trzba.addNamespaceDeclaration("", "http://fs.mfcr.cz/eet/schema/v3");
        Element hlavicka = new Element("Hlavicka", "http://fs.mfcr.cz/eet/schema/v3");
        Element data = new Element("Data", "http://fs.mfcr.cz/eet/schema/v3");
        Element kontrolniKody = new Element("KontrolniKody", "http://fs.mfcr.cz/eet/schema/v3");

        fillESaleHeaderData(hlavicka);
        fillESaleData(data);
        fillESaleValidationCodes(kontrolniKody);

        trzba.appendChild(hlavicka);
        trzba.appendChild(data);
        trzba.appendChild(kontrolniKody);

        return trzba;
    }

    private Element createSoapHeader() {
        return createEmptyElement("Header", "SOAP-ENV", "http://schemas.xmlsoap.org/soap/envelope/");
    }

    /**
     * The wsu:Id set here must equal the id that createSecurityElement passes to
     * generateXmlSignature, since the signature's Reference URI is "#" plus that id. Changing one
     * without the other breaks verification. The wsu prefix is declared on the body so that the
     * attribute serialises with it.
     */
    private Element createSoapBody() {
        Element body = createEmptyElement("Body", "soap", "http://schemas.xmlsoap.org/soap/envelope/");
        body.addNamespaceDeclaration("wsu", "http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-wssecurity-utility-1.0.xsd");
        body.addAttribute(new Attribute("wsu:Id", "http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-wssecurity-utility-1.0.xsd", "id-A72D6FD4C41B1F545F14700558808234"));
        body.appendChild(getESaleElement());
        return body;
    }

    private Element createSoapEnvelope() {
        Element envelope = createEmptyElement("Envelope", "soap", "http://schemas.xmlsoap.org/soap/envelope/");
        envelope.addNamespaceDeclaration("soap", "http://schemas.xmlsoap.org/soap/envelope/");
        return envelope;
    }


    private String isoDate(Date date) {
        return DateUtils.toIso8601(date);
    }

    /**
     * Formats money with exactly two decimals, "." as separator and no grouping. setScale with
     * ROUND_DOWN truncates rather than rounds, so 1234.567 becomes "1234.56" and 10 becomes
     * "10.00". A null amount yields "", which addAttribute treats as absent, so that attribute is
     * left out.
     */
    private String amount(Money amount) {
        if (amount == null) return "";
        BigDecimal bigDecimal = amount.getAmount().setScale(2, BigDecimal.ROUND_DOWN);
        DecimalFormatSymbols decimalFormatSymbols = new DecimalFormatSymbols();
        decimalFormatSymbols.setDecimalSeparator('.');
        DecimalFormat decimalFormat = new DecimalFormat("###.##", decimalFormatSymbols);
        decimalFormat.setMaximumFractionDigits(2);
        decimalFormat.setMinimumFractionDigits(2);
        decimalFormat.setGroupingUsed(false);
        return decimalFormat.format(bigDecimal);
    }

    /**
     * Skips null and empty values, so optional fields produce no attribute instead of an empty
     * one; the attribute itself has no namespace.
     */
    private void addAttribute(Element element, String name, String value) {
        if (value == null || value.isEmpty()) return;
        element.addAttribute(new Attribute(name, value));
    }

    /**
     * Fills Hlavicka from the message header, taking attribute names from RegSaleFields by index.
     * The two flags are written as "true" or "false" via String.valueOf, and the timestamp in ISO
     * 8601 through DateUtils.
     */
    private void fillESaleHeaderData(Element element) {
        Header header = data.getHeader();
        addAttribute(element, RegSaleFields.get(1), header.getUuid().toString());
        addAttribute(element, RegSaleFields.get(2), isoDate(header.getRequestTimestamp()));
        addAttribute(element, RegSaleFields.get(3), String.valueOf(header.isFirstAttempt()));
        addAttribute(element, RegSaleFields.get(4), String.valueOf(header.isTestMode()));
    }

    /**
     * Fills the Data element. The fourteen amount fields pass through amount(), so any null Money
     * value drops its attribute. The final flag is written as "1" or "0", so it is never empty and
     * always appears.
     */
    private void fillESaleData(Element element) {
        Data data = this.data.getData();
        InvoiceSummary summary = data.getInvoiceSummary();

        addAttribute(element, RegSaleFields.get(5), data.getVatNumber());
        addAttribute(element, RegSaleFields.get(6), data.getAppointingVatNumber());
        addAttribute(element, RegSaleFields.get(7), String.valueOf(data.getBusinessPremiseId()));
        addAttribute(element, RegSaleFields.get(8), data.getCashRegisterId());
        addAttribute(element, RegSaleFields.get(9), summary.getInvoiceNumber());
        addAttribute(element, RegSaleFields.get(10), isoDate(summary.getInvoiceIssuedTimestamp()));
        addAttribute(element, RegSaleFields.get(11), amount(summary.getInvoiceTotalAmount()));
        addAttribute(element, RegSaleFields.get(12), amount(summary.getExemptedFromVatAmount()));
        addAttribute(element, RegSaleFields.get(13), amount(summary.getBasicVatTaxBase()));
        addAttribute(element, RegSaleFields.get(14), amount(summary.getBasicVatTaxAmount()));
        addAttribute(element, RegSaleFields.get(15), amount(summary.getFirstReducedVatTaxBase()));
        addAttribute(element, RegSaleFields.get(16), amount(summary.getFirstReducedVatTaxAmount()));
        addAttribute(element, RegSaleFields.get(17), amount(summary.getSecondReducedVatTaxBase()));
        addAttribute(element, RegSaleFields.get(18), amount(summary.getSecondReducedVatTaxAmount()));
        addAttribute(element, RegSaleFields.get(19), amount(summary.getTravelServiceBase()));
        addAttribute(element, RegSaleFields.get(20), amount(summary.getUsedGoodsBasicRateBase()));
        addAttribute(element, RegSaleFields.get(21), amount(summary.getUsedGoodsFirstReducedRateBase()));
        addAttribute(element, RegSaleFields.get(22), amount(summary.getUsedGoodsSecondReducedRateBase()));
        addAttribute(element, RegSaleFields.get(23), amount(summary.getTotalPaymentsIntended()));
        addAttribute(element, RegSaleFields.get(24), amount(summary.getTotalPayments()));
        addAttribute(element, RegSaleFields.get(25), data.isSimplifiedSaleRegime() ? "1" : "0");
    }

    /**
     * PKP is appended before BKP, the order this method fixes for KontrolniKody.
     */
    private void fillESaleValidationCodes(Element element) {
        ValidationCodes kontrolniKody = data.getValidationCodes();

        // PKP
        element.appendChild(createPkpElement(kontrolniKody));

        // BKP
        element.appendChild(createBkpElement(kontrolniKody));
    }

    /**
     * The PKP bytes are Base64-encoded with NO_WRAP, so the text node has no line breaks. The
     * empty prefix makes createEmptyElement produce an unprefixed name in the schema namespace,
     * which matches the default declared on Trzba.
     */
    private Element createPkpElement(ValidationCodes kontrolniKody) {
        Element pkp = createEmptyElement(RegSaleFields.get(26), "", "http://fs.mfcr.cz/eet/schema/v3");
        pkp.appendChild(Base64.encodeToString(kontrolniKody.getPkp(), Base64.NO_WRAP));
        addAttribute(pkp, "cipher", "RSA2048");
        addAttribute(pkp, "digest", "SHA256");
        addAttribute(pkp, "encoding", "base64");
        return pkp;
    }

    /**
     * The BKP string is upper-cased before insertion, so "ab12" becomes "AB12"; the encoding
     * attribute labels it base16.
     */
    private Element createBkpElement(ValidationCodes kontrolniKody) {
        Element bkp = createEmptyElement(RegSaleFields.get(27), "", "http://fs.mfcr.cz/eet/schema/v3");
        bkp.appendChild(kontrolniKody.getBkp().toUpperCase());
        addAttribute(bkp, "digest", "SHA1");
        addAttribute(bkp, "encoding", "base16");
        return bkp;
    }

    /**
     * Joins prefix and name with a colon, so ("Body", "soap", ns) gives "soap:Body". A null or
     * empty prefix gives the bare name, still placed in the given namespace.
     */
    private Element createEmptyElement(String name, String namespacePrefix, String namespaceUrl) {
        namespacePrefix = namespacePrefix == null || namespacePrefix.isEmpty() ? "" : namespacePrefix + ":";
        return new Element(namespacePrefix + name, namespaceUrl);
    }

    /**
     * Builds the wsse:Security block, marked soap:mustUnderstand="1", and attaches it to the
     * header before signing. This lets the signature be appended inside it, after the
     * BinarySecurityToken. The body passed in must already hold its content and the fixed wsu:Id.
     * Any exception from the signing helper or XmlSigner is wrapped in a RuntimeException, so
     * construction fails instead of yielding an unsigned envelope.
     */
    protected Element createSecurityElement(Context context, Element body, Element header) {
        Element security = createEmptyElement("Security", "wsse", "http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-wssecurity-secext-1.0.xsd");
        security.addNamespaceDeclaration("wsse", "http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-wssecurity-secext-1.0.xsd");
        security.addNamespaceDeclaration("wsu", "http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-wssecurity-utility-1.0.xsd");
        security.addAttribute(new Attribute("soap:mustUnderstand", "http://schemas.xmlsoap.org/soap/envelope/", "1"));
        header.appendChild(security);

        try {
            SigningHelper signingHelper = SigningHelper.getInstance(context);
            XmlSigner xmlSigner = new XmlSigner();

            Element binSecToken = xmlSigner.generateBinarySecurityToken(signingHelper);
            security.appendChild(binSecToken);
            xmlSigner.generateXmlSignature(body, signingHelper, "id-A72D6FD4C41B1F545F14700558808234", security);
            return security;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }


}
