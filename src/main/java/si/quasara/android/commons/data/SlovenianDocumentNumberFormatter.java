/*
 * Turns a DocumentNumber into display text in one of two shapes, chosen by whether additional data
 * is set.
 */
package si.quasara.android.commons.data;

public class SlovenianDocumentNumberFormatter implements DocumentNumberFormatter {


    private static final String DELIMITER = "-";

    @Override
    public String format(DocumentNumber documentNumber) {
        // For example org unit A, workstation 3 and number 42 give A-3-42.
        if (documentNumber.isAdditionalDataSet()) {
            return
                    documentNumber.getOrgUnitId() + DELIMITER +
                    documentNumber.getWorkstationId()+ DELIMITER +
                    documentNumber.getNumber();
        } else {
            return documentNumber.getYearPrefix() + "/" +
                    documentNumber.getNumber();
        }
    }

}
