/*
 * Prints a sales document for one order on the configured printer.
 */
package si.quasara.simpos.client.android.core.activity.print;

import android.content.Context;

import si.quasara.android.commons.printer.DraftPrint;
import si.quasara.simpos.client.android.data.order.Order;

public class PrintSalesDocumentAction extends PrintAction {

    private Order order;

    public PrintSalesDocumentAction(Context context, Order order) {
        super(context);
        this.order = order;
    }

    @Override
    protected DraftPrint getPrint() {
        return SimposSalesDocumentPrintFactory.getSalesDocumentPrint(getApplicationContext(), order);
    }

    /**
     * Adds nothing to the base execute, so the printer check and both print paths are unchanged.
     */
    @Override
    public void execute() {
        super.execute();
    }
}
