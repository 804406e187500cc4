/*
 * Writes every closed order in a time interval to one text file, each invoice followed by a dashed
 * line. Storage selection and file writing come from ExportPrintAction, and this class supplies
 * the content and the file name.
 */
package si.quasara.simpos.client.android.core.activity.print;

import android.content.Context;

import androidx.fragment.app.FragmentManager;

import si.quasara.android.commons.datetime.DateTimeInterval;
import si.quasara.android.commons.printer.DraftPrint;
import si.quasara.android.commons.printer.DraftPrinter;
import si.quasara.simpos.client.android.core.R;
import si.quasara.simpos.client.android.data.order.Order;
import si.quasara.simpos.client.android.db.OrderEntityManager;

public class ExportAllInvoicesAction extends ExportPrintAction {

    private static final char LINE_DELIMITER_CHAR = '-';

    private final DateTimeInterval timeInterval;

    public ExportAllInvoicesAction(Context context, FragmentManager fragmentManager, DateTimeInterval timeInterval) {
        super(context, fragmentManager);
        this.timeInterval = timeInterval;
    }

    @Override
    protected DraftPrint getPrint() {
        return new DraftPrint() {
            @Override
            public void preparePrint(DraftPrinter printer) {
                // The content matches DisplayAllInvoicesAction: closed orders loaded when
                // preparePrint runs, each drawn with a print count of 1.
                for (Order order : new OrderEntityManager(getApplicationContext()).findClosed(timeInterval)) {
                    addData(SimposSalesDocumentPrintFactory.getInvoicePrint(getApplicationContext(), order, 1).getData(printer));
                    printLineDelimiter(LINE_DELIMITER_CHAR);
                }
            }
        };
    }

    @Override
    protected String getFilename() {
        // Each run of non-word characters in the interval text becomes one underscore, so the name
        // holds only letters, digits and underscores; for example "12:00 - 13:00" becomes
        // "12_00_13_00". The localized prefix goes in front and ".txt" at the end.
        return getApplicationContext().getString(R.string.all_invoices_filename_prefix) + timeInterval.toShortString().replaceAll("\\W+", "_") + ".txt";
    }
}
