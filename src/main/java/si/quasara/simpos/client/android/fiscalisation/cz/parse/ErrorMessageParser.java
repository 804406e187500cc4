/*
 * Turns the Odpoved element of an error reply into an ErrorDataMessage built from its Hlavicka
 * header and its Chyba element. Attribute names come from ErrorFields by index. Unlike the
 * acknowledgement parser, it accepts a header without id or bkp and an error without test.
 */
package si.quasara.simpos.client.android.fiscalisation.cz.parse;

import java.text.ParseException;
import java.util.UUID;

import nu.xom.Element;

import si.quasara.simpos.client.android.fiscalisation.cz.data.fields.ErrorFields;
import si.quasara.simpos.client.android.fiscalisation.cz.data.response.Error;
import si.quasara.simpos.client.android.fiscalisation.cz.data.response.ErrorCode;
import si.quasara.simpos.client.android.fiscalisation.cz.data.response.ErrorDataMessage;
import si.quasara.simpos.client.android.fiscalisation.cz.data.response.ErrorHeader;

public class ErrorMessageParser extends AbstractParser<ErrorDataMessage> {

    private static ErrorMessageParser instance = new ErrorMessageParser();

    public static ErrorMessageParser getInstance() {
        if (instance == null) {
            instance = new ErrorMessageParser();
        }
        return instance;
    }

    @Override
    protected ErrorDataMessage parseDataMessage(Element dataMessage) throws ParseException {
        Element headerElement = dataMessage.getFirstChildElement("Hlavicka", "http://fs.mfcr.cz/eet/schema/v3");
        Element errorElement = dataMessage.getFirstChildElement("Chyba", "http://fs.mfcr.cz/eet/schema/v3");

        ErrorHeader header = parseHeader(headerElement);
        Error error = parseError(errorElement);

        return new ErrorDataMessage(header, error);
    }

    /**
     * A missing id becomes a null UUID and a missing bkp becomes an empty string. The date is
     * passed to fromIsoDate without a null check.
     */
    private ErrorHeader parseHeader(Element headerElement) throws ParseException {
        String uuidString = headerElement.getAttributeValue(ErrorFields.get(1));
        String date = headerElement.getAttributeValue(ErrorFields.get(2));
        String bkp = headerElement.getAttributeValue(ErrorFields.get(3));
        return new ErrorHeader(uuidString == null ? null : UUID.fromString(uuidString), fromIsoDate(date), bkp == null ? "" : bkp);
    }

    /**
     * The description is the element's text value as XOM getValue returns it. The code must be a
     * decimal integer, or Integer.parseInt throws NumberFormatException; for example, "-1" becomes
     * ErrorCode.fromCode(-1). A missing test counts as false.
     */
    private Error parseError(Element errorElement) {
        String code = errorElement.getAttributeValue(ErrorFields.get(4));
        String description = errorElement.getValue();
        String test = errorElement.getAttributeValue(ErrorFields.get(6));
        return new Error(ErrorCode.fromCode(Integer.parseInt(code)), description, test == null ? false : Boolean.valueOf(test));
    }
}
