/*
 * Concrete sales-order print: it stores the number as given, takes the document name from the
 * sales_order string resource, leaves the pre-footer empty and does not handle a print counter, so
 * the base layout otherwise prints unchanged.
 */
package si.quasara.android.commons.printer.prints;

import android.content.Context;

import si.quasara.android.commons.R;
import si.quasara.android.commons.printer.DraftPrinter;

public class SalesOrderDraftPrint extends SalesDocumentDraftPrint {

    private String number;

    public SalesOrderDraftPrint(Context context) {
        super(context);
    }

    @Override
    public void setNumber(String number) {
        this.number = number;
    }

    @Override
    protected String getNumber() {
        return number;
    }

    @Override
    protected String getDocumentName() {
        return getContext().getString(R.string.sales_order);
    }

    @Override
    protected void printPreFooter(DraftPrinter printer) {

    }

    @Override
    public boolean mustHandlePrintCounter() {
        return false;
    }
}
