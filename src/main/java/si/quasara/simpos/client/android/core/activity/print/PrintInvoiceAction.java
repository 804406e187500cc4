/*
 * Prints one order's invoice and, when this print is a reprint, records that before printing.
 * execute first updates and saves the order's print count and event, then refreshes the caller's
 * list, and only then runs the base print. Because of that order, getPrint reads the updated
 * count. The print can also open the cash drawer and request order tickets, depending on settings.
 */
package si.quasara.simpos.client.android.core.activity.print;

import android.content.Context;
import android.preference.PreferenceManager;

import si.quasara.android.commons.preference.CashboxUsageMode;
import si.quasara.android.commons.printer.DraftPrint;
import si.quasara.android.commons.printer.EscPosPrinter;
import si.quasara.android.commons.printer.prints.InvoiceDraftPrint;
import si.quasara.simpos.client.android.Branding;
import si.quasara.simpos.client.android.core.LoginManager;
import si.quasara.simpos.client.android.core.Mediator;
import si.quasara.simpos.client.android.core.activity.DummyRefreshInListCallback;
import si.quasara.simpos.client.android.core.activity.RefreshInListCallback;
import si.quasara.simpos.client.android.data.order.InvoicePrintEvent;
import si.quasara.simpos.client.android.data.order.Order;
import si.quasara.simpos.client.android.db.OrderEntityManager;

public class PrintInvoiceAction extends PrintAction {
    private Context context;

    private Order order;
    private boolean copy;

    private RefreshInListCallback callback;

    public PrintInvoiceAction(Context context, Order order, boolean copy) {
        this(context, order, copy, new DummyRefreshInListCallback());
    }

    public PrintInvoiceAction(Context context, Order order, boolean copy, RefreshInListCallback callback) {
        super(context);
        this.context = context;
        this.order = order;
        this.copy = copy;
        this.callback = callback;
    }

    @Override
    protected DraftPrint getPrint() {
        // Reads the print count after execute has already updated it, so a copy is printed with
        // its new count.
        InvoiceDraftPrint invoiceDraftPrint = SimposSalesDocumentPrintFactory.getInvoicePrint(getApplicationContext(), order, order.getPrintCount());
        invoiceDraftPrint.setOpenCashDrawerBeforePrint(mustOpenCashbox());
        // Order tickets are requested only when the setting allows them and this print is not a
        // copy, so a reprint does not produce tickets again.
        invoiceDraftPrint.setPrintOrderTickets(Mediator.isPrintOrderTickets(context) && !invoiceDraftPrint.isCopyPrint());
        return invoiceDraftPrint;
    }

    /**
     * A copy adds one to the stored count; for example, stored 1 with copy gives 2, while stored 1
     * without copy stays 1.
     */
    private int calculatePrintCount() {
        return copy ? order.getPrintCount() + 1 : order.getPrintCount();
    }

    @Override
    public void execute() {
        // Must run before super.execute, which calls getPrint and reads the count this step sets.
        // The callback refreshes the list even when no event was added.
        createPrintEventIfNecessary();
        callback.refresh();
        super.execute();
    }

    private void createPrintEventIfNecessary() {
        // The order is changed only when the result is above 1. Stored 0 with copy gives 1, so
        // nothing is recorded; stored 2 without copy still records an event and saves the count
        // unchanged at 2.
        if (calculatePrintCount() > 1) {
            order.addPrintEvent(new InvoicePrintEvent(order.getId(), LoginManager.getInstance(context).getLoggedInParty()));
            order.setPrintCount(calculatePrintCount());
            new OrderEntityManager(context).save(order);
        }
    }

    /**
     * One brand always opens the drawer. Otherwise the stored mode name is read, defaulting to
     * NONE when unset, and valueOf throws IllegalArgumentException if the stored name matches no
     * mode.
     */
    private boolean mustOpenCashbox() {
        if (Branding.getBrand().isNovum()) return true;
        String cashboxUsageModeName = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getString(EscPosPrinter.CASHBOX_USAGE_PREFERENCE_KEY, CashboxUsageMode.NONE.name());
        CashboxUsageMode cashboxUsageMode = CashboxUsageMode.valueOf(cashboxUsageModeName);
        return cashboxUsageMode.equals(CashboxUsageMode.BEFORE_RECEIPT_PRINTED);
    }
}
