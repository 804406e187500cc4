/*
 * Invoice variant that lets callers replace the document title and that never prints a QR code on
 * a screen printer.
 */
package si.quasara.android.commons.printer.prints;

import android.content.Context;

import si.quasara.android.commons.printer.DisplayPrinter;
import si.quasara.android.commons.printer.DraftPrinter;
import si.quasara.android.commons.utils.StringUtils;

public class AutInvoiceDraftPrint extends InvoiceDraftPrint {

    private String documentName;

    public AutInvoiceDraftPrint(Context context) {
        super(context);
    }

    @Override
    protected String getDocumentName() {
        // A null or empty name falls back to the superclass invoice title.
        if (StringUtils.isEmptyOrNull(this.documentName)) {
            return super.getDocumentName();
        } else {
            return documentName;
        }
    }

    @Override
    protected boolean isAbleToPrintQrCode(DraftPrinter printer) {
        // All four must hold: a QR value exists, the layout is not compact, the printer is not a
        // DisplayPrinter, and QR printing is switched on.
        return hasQrCodeValue() && !isCompact() && !(printer instanceof DisplayPrinter) && isPrintQrCode();
    }

    public void setDocumentName(String documentName){
        this.documentName = documentName;
    }

}
