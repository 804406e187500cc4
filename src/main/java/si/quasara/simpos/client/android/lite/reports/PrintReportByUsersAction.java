/*
 * Sends the sales-per-user report to PrintAction. getPrint wraps the stored data in a new
 * ReportByUsers built with the application context.
 */
package si.quasara.simpos.client.android.lite.reports;

import android.content.Context;

import si.quasara.android.commons.printer.DraftPrint;
import si.quasara.simpos.client.android.core.activity.print.PrintAction;

public class PrintReportByUsersAction extends PrintAction {

  private ReportByUsersData data;

  public PrintReportByUsersAction(Context context, ReportByUsersData data) {
    super(context);
    this.data = data;
  }

  @Override
  protected DraftPrint getPrint() {
    return new ReportByUsers(getApplicationContext(), data);
  }
}
