/*
 * Lets DisplayPrintAction show the sales-per-user report. The ReportByUsersData passed in is kept,
 * and each getPrint call wraps it in a new ReportByUsers built with the application context.
 */
package si.quasara.simpos.client.android.lite.reports;

import android.content.Context;

import androidx.fragment.app.FragmentManager;

import si.quasara.android.commons.printer.DraftPrint;
import si.quasara.simpos.client.android.core.activity.print.DisplayPrintAction;

public class DisplayPrintReportByUsersAction extends DisplayPrintAction {

  private ReportByUsersData data;

  public DisplayPrintReportByUsersAction(Context context, FragmentManager fragmentManager, ReportByUsersData data) {
    super(context, fragmentManager);
    this.data = data;
  }

  @Override
  public DraftPrint getPrint() {
    return new ReportByUsers(getApplicationContext(), data);
  }
}
