/*
 * Exports the sales-per-user report through ExportPrintAction. getPrint renders the stored data as
 * a ReportByUsers, and getFilename builds a text file name from a resource prefix and the report
 * interval.
 */
package si.quasara.simpos.client.android.lite.reports;

import android.content.Context;

import androidx.fragment.app.FragmentManager;

import si.quasara.android.commons.printer.DraftPrint;
import si.quasara.simpos.client.android.core.activity.print.ExportPrintAction;
import si.quasara.simpos.client.android.lite.R;

public class ExportPrintReportByUsersAction extends ExportPrintAction {

  private ReportByUsersData data;

  public ExportPrintReportByUsersAction(Context context, FragmentManager fragmentManager, ReportByUsersData data) {
    super(context, fragmentManager);
    this.data = data;
  }

  @Override
  public DraftPrint getPrint() {
    return new ReportByUsers(getApplicationContext(), data);
  }

  @Override
  protected String getFilename() {
    // The interval text is made file-name friendly by turning each run of non-word characters into
    // one underscore; "p: q" therefore becomes "p_q", and ".txt" is added at the end.
    return getApplicationContext().getString(R.string.report_by_user_filename_prefix) + data.getInterval().toShortString()
        .replaceAll("\\W+", "_") + ".txt";
  }
}
