/*
 * Shows every closed order in a time interval as one on-screen document. Each invoice is drawn one
 * after another, and a dashed line follows each one, including the last.
 */
package si.quasara.simpos.client.android.core.activity.print;

import android.content.Context;

import androidx.fragment.app.FragmentManager;

import si.quasara.android.commons.datetime.DateTimeInterval;
import si.quasara.android.commons.printer.DraftPrint;
import si.quasara.android.commons.printer.DraftPrinter;
import si.quasara.simpos.client.android.data.order.Order;
import si.quasara.simpos.client.android.db.OrderEntityManager;

public class DisplayAllInvoicesAction extends DisplayPrintAction {
    private static final char LINE_DELIMITER_CHAR = '-';

    private final DateTimeInterval timeInterval;

    public DisplayAllInvoicesAction(Context context, FragmentManager fragmentManager, DateTimeInterval timeInterval) {
        super(context, fragmentManager);
        this.timeInterval = timeInterval;
    }

    @Override
    protected DraftPrint getPrint() {
        return new DraftPrint() {
            @Override
            public void preparePrint(DraftPrinter printer) {
                // The orders are loaded only when preparePrint runs, not when the action is built,
                // so an order closed in between is still included. Each invoice is drawn with a
                // print count of 1, and its data is appended to this combined print.
                for (Order order : new OrderEntityManager(getApplicationContext()).findClosed(timeInterval)) {
                    addData(SimposSalesDocumentPrintFactory.getInvoicePrint(getApplicationContext(), order, 1).getData(printer));
                    printLineDelimiter(LINE_DELIMITER_CHAR);
                }
            }
        };
    }
}
