/*
 * Prints all invoices in a time interval, sorted, on the configured printer, each one followed by
 * a dashed line.
 */
package si.quasara.simpos.client.android.core.activity.print;

import android.content.Context;

import java.util.Collections;
import java.util.List;

import si.quasara.android.commons.datetime.DateTimeInterval;
import si.quasara.android.commons.printer.DraftPrint;
import si.quasara.android.commons.printer.DraftPrinter;
import si.quasara.simpos.client.android.data.order.ClosingDocumentType;
import si.quasara.simpos.client.android.data.order.Order;
import si.quasara.simpos.client.android.db.OrderEntityManager;

public class PrintAllInvoicesAction extends PrintAction {
    private final static char LINE_DELIMITER_CHAR = '-';

    private final DateTimeInterval timeInterval;

    public PrintAllInvoicesAction(Context context, DateTimeInterval timeInterval) {
        super(context);
        this.timeInterval = timeInterval;
    }

    @Override
    protected DraftPrint getPrint() {
        return new DraftPrint() {
            @Override
            public void preparePrint(DraftPrinter printer) {
                // Unlike the display and export actions, this loads orders closed with an invoice
                // document type through findAll instead of findClosed.
                List<Order> orders = new OrderEntityManager(getApplicationContext()).findAll(ClosingDocumentType.INVOICE, timeInterval);
                // Sorts by Order's natural ordering, so the list must be one that can be changed.
                Collections.sort(orders);
                boolean firstOrder = true;
                for (Order order : orders) {
                    // The fourth argument is false only for the first order and true for every
                    // order after it; the fifth is always true. Each invoice is drawn with a print
                    // count of 1.
                    addData(SimposSalesDocumentPrintFactory.getInvoicePrint(getApplicationContext(), order, 1, !firstOrder, true).getData(printer));
                    printLineDelimiter(LINE_DELIMITER_CHAR);
                    firstOrder = false;
                }
            }
        };
    }
}
