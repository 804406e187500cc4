/*
 * Formats a document number as org unit, workstation, two-digit year and number joined by dashes
 * when additional data is set, and as year prefix slash number otherwise.
 */
package si.quasara.android.commons.data;

import si.quasara.android.commons.datetime.DateUtils;

public class AustrianDocumentNumberFormatter implements DocumentNumberFormatter {

    private static final String DELIMITER = "-";

    @Override
    public String format(DocumentNumber documentNumber) {
        if (documentNumber.isAdditionalDataSet()) {
            // Example: org unit 3, workstation 7 and number 42 give 3-7-<two-digit year>-42.
            return documentNumber.getOrgUnitId()
                    + DELIMITER
                    + documentNumber.getWorkstationId()
                    + DELIMITER
                    + DateUtils.convertToTwoDigitYear(documentNumber
                            .getYearPrefix())
                    + DELIMITER
                    + documentNumber.getNumber();
        } else {
            return documentNumber.getYearPrefix() + "/"
                    + documentNumber.getNumber();
        }
    }

}
