/*
 * Enumerates closing document kinds, each holding a base name used to build document numbering
 * keys.
 */
package si.quasara.simpos.client.android.data.order;

import android.text.format.DateFormat;

import java.util.Date;

public enum ClosingDocumentType {
    INVOICE("invoice"),

    DISPATCH_DOCUMENT("dispatch_document"),

    REPRESENTATION("representation");

    private String documentNumberingName;

    ClosingDocumentType(String documentNumberingName) {
        this.documentNumberingName = documentNumberingName;
    }

    /**
     * Joins the base name, an underscore and the date's four-digit year, giving each type a
     * separate key per year.
     */
    public String getDocumentNumberingName(Date date) {
        return documentNumberingName + "_" + DateFormat.format("yyyy", date);
    }

}
