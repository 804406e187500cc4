/*
 * Supplies DisplayPrintAction with the per-product sales report. The stored ReportByProductsData
 * is rendered through a new ReportByProducts, built with the application context, on every
 * getPrint call.
 */
package si.quasara.simpos.client.android.lite.reports;

import android.content.Context;

import androidx.fragment.app.FragmentManager;

import si.quasara.android.commons.printer.DraftPrint;
import si.quasara.simpos.client.android.core.activity.print.DisplayPrintAction;

public class DisplayReportByProductsAction extends DisplayPrintAction {

  private ReportByProductsData data;

  public DisplayReportByProductsAction(Context context, FragmentManager fragmentManager, ReportByProductsData data) {
    super(context, fragmentManager);
    this.data = data;
  }

  @Override
  protected DraftPrint getPrint() {
    return new ReportByProducts(getApplicationContext(), data);
  }
}
