/*
 * Shows a single order's invoice on screen through the display pipeline of DisplayPrintAction.
 */
package si.quasara.simpos.client.android.core.activity.print;

import android.content.Context;

import androidx.fragment.app.FragmentManager;

import si.quasara.android.commons.printer.DraftPrint;
import si.quasara.simpos.client.android.data.order.Order;

public class DisplayInvoiceAction extends DisplayPrintAction {

    private Order order;

    public DisplayInvoiceAction(Context context, FragmentManager fragmentManager, Order order) {
        super(context, fragmentManager);
        this.order = order;
    }

    @Override
    protected DraftPrint getPrint() {
        // Uses the order's stored print count as it is. Unlike PrintInvoiceAction, showing the
        // invoice neither raises the count nor records a print event, and the order is not saved.
        return SimposSalesDocumentPrintFactory.getInvoicePrint(getApplicationContext(), order, order.getPrintCount());
    }
}
