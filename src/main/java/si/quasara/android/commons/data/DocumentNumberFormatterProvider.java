/*
 * Holds one static formatter, defaulting to DefaultDocumentNumberFormatter; setFormatter replaces
 * it for all later toFormattedString calls.
 */
package si.quasara.android.commons.data;

public class DocumentNumberFormatterProvider {

    private static DocumentNumberFormatter formatter = new DefaultDocumentNumberFormatter();

    public static DocumentNumberFormatter getFormatter() {
        return formatter;
    }

    public static void setFormatter(DocumentNumberFormatter formatter) {
        DocumentNumberFormatterProvider.formatter = formatter;
    }

}
