/*
 * Hands a ready Z-report draft print to the printing behaviour inherited from PrintAction, which
 * fetches it through getPrint; unlike the display and export actions, it needs no FragmentManager
 * or interval.
 */
package si.quasara.simpos.client.android.core.reports;

import android.content.Context;

import si.quasara.android.commons.printer.DraftPrint;
import si.quasara.android.commons.printer.prints.ZReportDraftPrint;
import si.quasara.simpos.client.android.core.activity.print.PrintAction;

public class PrintRevenueSummaryReportAction extends PrintAction {

    private ZReportDraftPrint print;

    public PrintRevenueSummaryReportAction(Context context, ZReportDraftPrint print) {
        super(context);
        this.print = print;
    }

    @Override
    protected DraftPrint getPrint() {
        return print;
    }

}
