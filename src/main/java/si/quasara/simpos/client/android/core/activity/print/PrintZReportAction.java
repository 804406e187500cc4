/*
 * Prints the Z report for one sales interval on the configured printer.
 */
package si.quasara.simpos.client.android.core.activity.print;

import android.content.Context;

import si.quasara.android.commons.printer.DraftPrint;
import si.quasara.simpos.client.android.data.SalesInterval;

public class PrintZReportAction extends PrintAction {

    private SalesInterval salesInterval;

    public PrintZReportAction(Context context, SalesInterval salesInterval) {
        super(context);
        this.salesInterval = salesInterval;
    }

    @Override
    protected DraftPrint getPrint() {
        // The report is rebuilt each time getPrint runs, so it reflects the data at print time.
        return SimposZReportPrintFactory.getPrint(getApplicationContext(), salesInterval);
    }
}
