/*
 * Sends the per-product sales report to PrintAction. Each getPrint call builds a new
 * ReportByProducts from the stored data with the application context.
 */
package si.quasara.simpos.client.android.lite.reports;

import android.content.Context;

import si.quasara.android.commons.printer.DraftPrint;
import si.quasara.simpos.client.android.core.activity.print.PrintAction;

public class PrintReportByProductsAction extends PrintAction {

  private ReportByProductsData data;

  public PrintReportByProductsAction(Context context, ReportByProductsData data) {
    super(context);
    this.data = data;
  }

  @Override
  protected DraftPrint getPrint() {
    return new ReportByProducts(getApplicationContext(), data);
  }
}
