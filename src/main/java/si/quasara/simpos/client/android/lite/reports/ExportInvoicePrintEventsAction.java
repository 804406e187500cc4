/*
 * Exports the invoice print events report through ExportPrintAction. getPrint renders the stored
 * data as an InvoicePrintEventsReport, and getFilename derives a text file name from a string
 * resource prefix and the report interval.
 */
package si.quasara.simpos.client.android.lite.reports;

import android.content.Context;

import androidx.fragment.app.FragmentManager;

import si.quasara.android.commons.printer.DraftPrint;
import si.quasara.simpos.client.android.core.activity.print.ExportPrintAction;
import si.quasara.simpos.client.android.lite.R;

public class ExportInvoicePrintEventsAction extends ExportPrintAction {

  private InvoicePrintEventsReportData data;

  public ExportInvoicePrintEventsAction(Context context, FragmentManager fragmentManager, InvoicePrintEventsReportData data) {
    super(context, fragmentManager);
    this.data = data;
  }

  @Override
  public DraftPrint getPrint() {
    return new InvoicePrintEventsReport(getApplicationContext(), data);
  }

  @Override
  protected String getFilename() {
    // The name is built as prefix, then the interval's short text with each run of non-word
    // characters collapsed into one underscore, then ".txt"; for example, a short text "a, b/c"
    // turns into "a_b_c".
    return getApplicationContext().getString(R.string.invoices_print_events_report_filename_prefix) + data.getInterval().toShortString()
        .replaceAll("\\W+", "_") + ".txt";
  }
}
