/*
 * Exports the per-product sales report through ExportPrintAction. getPrint renders the stored data
 * as a ReportByProducts, and getFilename builds a text file name from a resource prefix and the
 * report interval.
 */
package si.quasara.simpos.client.android.lite.reports;

import android.content.Context;

import androidx.fragment.app.FragmentManager;

import si.quasara.android.commons.printer.DraftPrint;
import si.quasara.simpos.client.android.core.activity.print.ExportPrintAction;
import si.quasara.simpos.client.android.lite.R;

public class ExportPrintReportByProductsAction extends ExportPrintAction {

  private ReportByProductsData data;

  public ExportPrintReportByProductsAction(Context context, FragmentManager fragmentManager, ReportByProductsData data) {
    super(context, fragmentManager);
    this.data = data;
  }

  @Override
  public DraftPrint getPrint() {
    return new ReportByProducts(getApplicationContext(), data);
  }

  @Override
  protected String getFilename() {
    // Each run of characters other than letters, digits and underscore in the interval text
    // becomes a single "_", so "x - y" contributes "x_y" before ".txt" is appended.
    return getApplicationContext().getString(R.string.sale_by_products_report_filename_prefix) + data.getInterval().toShortString()
        .replaceAll("\\W+", "_") + ".txt";
  }
}
