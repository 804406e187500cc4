/*
 * Reads a SOAP reply from an input stream with the XOM builder, goes from the envelope root to its
 * Body and then to the Odpoved element in the v3 schema namespace, and hands that element to the
 * subclass to turn into a typed result. provideParser picks the subclass: ErrorMessageParser for
 * errors, AckMessageParser otherwise.
 */
package si.quasara.simpos.client.android.fiscalisation.cz.parse;

import java.io.IOException;
import java.io.InputStream;
import java.text.ParseException;
import java.util.Date;

import nu.xom.Builder;
import nu.xom.Document;
import nu.xom.Element;
import nu.xom.ParsingException;

import si.quasara.android.commons.datetime.DateUtils;

public abstract class AbstractParser<T> {

    protected Builder parser;

    /**
     * Returns the single shared instance of the chosen subclass, so repeated calls reuse one
     * parser and its builder.
     */
    public static AbstractParser provideParser(boolean error) {
        if (error) {
            return ErrorMessageParser.getInstance();
        } else {
            return AckMessageParser.getInstance();
        }
    }

    public AbstractParser() {
        parser = new Builder();
    }

    public T parse(InputStream inputStream) throws ParsingException, IOException, ParseException
    {
        Document document = parser.build(inputStream, "http://schemas.xmlsoap.org/soap/envelope/");
        // XOM returns null for a missing child element, so a reply without Body or Odpoved ends in
        // a NullPointerException, not a ParsingException.
        Element root = document.getRootElement();
        Element body = root.getFirstChildElement("Body", "http://schemas.xmlsoap.org/soap/envelope/");
        Element dataMessage = body.getFirstChildElement(getDataMessageName(), "http://fs.mfcr.cz/eet/schema/v3");
        return parseDataMessage(dataMessage);
    }


    protected abstract T parseDataMessage(Element dataMessage) throws ParseException;

    /**
     * Shared by both subclasses for their date attributes; a malformed value surfaces as
     * ParseException.
     */
    protected Date fromIsoDate(String isoDate) throws ParseException {
        return DateUtils.fromIso8601(isoDate);
    }

    private String getDataMessageName() {
        return "Odpoved";
    }
}
