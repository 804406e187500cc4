/*
 * Turns the Odpoved element of a successful reply into an AckDataMessage built from the Hlavicka
 * header, the Potvrzeni acknowledgement and every Varovani warning. parseDataMessage finds these
 * children and passes each to its own helper. Attribute names come from AckFields by index: 1 to 3
 * for the header, 4 and 5 for the acknowledgement, and 6 and 7 for each warning.
 */
package si.quasara.simpos.client.android.fiscalisation.cz.parse;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import nu.xom.Element;
import nu.xom.Elements;

import si.quasara.simpos.client.android.fiscalisation.cz.data.fields.AckFields;
import si.quasara.simpos.client.android.fiscalisation.cz.data.response.AckDataMessage;
import si.quasara.simpos.client.android.fiscalisation.cz.data.response.AckHeader;
import si.quasara.simpos.client.android.fiscalisation.cz.data.response.AckWarning;
import si.quasara.simpos.client.android.fiscalisation.cz.data.response.Acknowledgement;
import si.quasara.simpos.client.android.fiscalisation.cz.data.response.WarningCode;

public class AckMessageParser extends AbstractParser<AckDataMessage> {

    /**
     * Created when the class loads, so getInstance returns this object rather than building a new
     * one.
     */
    private static AckMessageParser instance = new AckMessageParser();

    public static AckMessageParser getInstance() {
        if (instance == null) {
            instance = new AckMessageParser();
        }
        return instance;
    }

    @Override
    protected AckDataMessage parseDataMessage(Element dataMessage) throws ParseException {
        Element headerElement = dataMessage.getFirstChildElement("Hlavicka", "http://fs.mfcr.cz/eet/schema/v3");
        Element acknowledgementElement = dataMessage.getFirstChildElement("Potvrzeni", "http://fs.mfcr.cz/eet/schema/v3");
        Elements warningElements = dataMessage.getChildElements("Varovani", "http://fs.mfcr.cz/eet/schema/v3");

        AckHeader header = parseHeader(headerElement);
        Acknowledgement acknowledgement = parseAcknowledgement(acknowledgementElement);
        List<AckWarning> warnings = parseWarnings(warningElements);

        return new AckDataMessage(header, acknowledgement, warnings);
    }

    /**
     * The id must be present and well formed, or UUID.fromString throws. The date goes through
     * fromIsoDate and can throw ParseException.
     */
    private AckHeader parseHeader(Element headerElement) throws ParseException {
        String uuidString = headerElement.getAttributeValue(AckFields.get(1));
        String date = headerElement.getAttributeValue(AckFields.get(2));
        String bkp = headerElement.getAttributeValue(AckFields.get(3));

        return new AckHeader(UUID.fromString(uuidString), fromIsoDate(date), bkp);
    }

    /**
     * Boolean.valueOf gives true only for "true" in any letter case, so a missing attribute and
     * "false" both give false.
     */
    private Acknowledgement parseAcknowledgement(Element acknowledgementElement) {
        String fik = acknowledgementElement.getAttributeValue(AckFields.get(4));
        String test = acknowledgementElement.getAttributeValue(AckFields.get(5));
        return new Acknowledgement(fik, Boolean.valueOf(test));
    }

    /**
     * No Varovani children gives an empty list, not null. Each code is read with Integer.parseInt,
     * so a missing or non-numeric code throws NumberFormatException; for example, "3" is looked up
     * as WarningCode.fromCode(3).
     */
    private List<AckWarning> parseWarnings(Elements warningElements) {
        List<AckWarning> warnings = new ArrayList<AckWarning>();

        for (int i = 0; i < warningElements.size(); i++) {
            Element element = warningElements.get(i);
            String code = element.getAttributeValue(AckFields.get(6));
            String message = element.getAttributeValue(AckFields.get(7));
            warnings.add(new AckWarning(WarningCode.fromCode(Integer.parseInt(code)), message));
        }

        return warnings;
    }
}
