/*
 * Formats a document number as yearPrefix/number, leaving out the org unit and workstation ids.
 */
package si.quasara.android.commons.data;

public class DefaultDocumentNumberFormatter implements DocumentNumberFormatter {

    @Override
    public String format(DocumentNumber documentNumber) {
        return documentNumber.getYearPrefix() + "/" + documentNumber.getNumber();
    }

}
