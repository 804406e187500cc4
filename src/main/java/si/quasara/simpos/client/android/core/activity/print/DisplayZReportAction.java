/*
 * Shows the Z report for one sales interval on screen, built by the same factory call that
 * PrintZReportAction uses for the device.
 */
package si.quasara.simpos.client.android.core.activity.print;

import android.content.Context;

import androidx.fragment.app.FragmentManager;

import si.quasara.android.commons.printer.DraftPrint;
import si.quasara.simpos.client.android.data.SalesInterval;

public class DisplayZReportAction extends DisplayPrintAction {

    private SalesInterval salesInterval;

    public DisplayZReportAction(Context context, FragmentManager fragmentManager, SalesInterval salesInterval) {
        super(context, fragmentManager);
        this.salesInterval = salesInterval;
    }

    @Override
    protected DraftPrint getPrint() {
        // The report is built each time getPrint runs, from the interval passed in at
        // construction.
        return SimposZReportPrintFactory.getPrint(getApplicationContext(), salesInterval);
    }
}
