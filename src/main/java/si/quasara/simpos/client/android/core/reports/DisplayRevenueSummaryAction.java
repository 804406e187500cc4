/*
 * Wraps an already built Z-report draft print so that the display behaviour inherited from
 * DisplayPrintAction can show it. The base class fetches the print through getPrint.
 */
package si.quasara.simpos.client.android.core.reports;

import android.content.Context;

import androidx.fragment.app.FragmentManager;

import si.quasara.android.commons.datetime.DateTimeInterval;
import si.quasara.android.commons.printer.DraftPrint;
import si.quasara.android.commons.printer.prints.ZReportDraftPrint;
import si.quasara.simpos.client.android.core.activity.print.DisplayPrintAction;

public class DisplayRevenueSummaryAction extends DisplayPrintAction {

    private ZReportDraftPrint print;
    private DateTimeInterval interval;

    public DisplayRevenueSummaryAction(Context context, FragmentManager fragmentManager, ZReportDraftPrint print,
                                       DateTimeInterval interval) {
        super(context, fragmentManager);
        this.print = print;
        this.interval = interval;
    }

    @Override
    public DraftPrint getPrint() {
        // Returns the same instance passed to the constructor on every call; nothing is rebuilt
        // here.
        return print;
    }

}
