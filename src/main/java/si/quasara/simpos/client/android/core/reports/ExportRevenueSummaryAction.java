/*
 * Supplies a Z-report draft print and a file name to the export behaviour inherited from
 * ExportPrintAction, which fetches both through the overridden getPrint and getFilename.
 */
package si.quasara.simpos.client.android.core.reports;

import android.content.Context;

import androidx.fragment.app.FragmentManager;

import si.quasara.android.commons.datetime.DateTimeInterval;
import si.quasara.android.commons.printer.DraftPrint;
import si.quasara.android.commons.printer.prints.ZReportDraftPrint;
import si.quasara.simpos.client.android.core.R;
import si.quasara.simpos.client.android.core.activity.print.ExportPrintAction;

public class ExportRevenueSummaryAction extends ExportPrintAction {

    private ZReportDraftPrint print;
    private DateTimeInterval interval;

    public ExportRevenueSummaryAction(Context context, FragmentManager fragmentManager, ZReportDraftPrint print,
                                      DateTimeInterval interval) {
        super(context, fragmentManager);
        this.print = print;
        this.interval = interval;
    }

    @Override
    public DraftPrint getPrint() {
        return this.print;
    }

    @Override
    protected String getFilename() {
        // The name is the resource prefix, then the interval's short text with each run of
        // non-word characters collapsed to one underscore, then .txt; for example "a - b" becomes
        // "a_b". The interval must be non-null when this runs.
        return getApplicationContext().getString(R.string.revenue_summary_report_filename_prefix) +
                interval.toShortString().replaceAll("\\W+", "_") + ".txt";
    }

}
