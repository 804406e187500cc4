/*
 * Connects already loaded invoice print event data to the DisplayPrintAction flow. The constructor
 * keeps the data, and each getPrint call builds a fresh InvoicePrintEventsReport from it with the
 * application context.
 */
package si.quasara.simpos.client.android.lite.reports;

import android.content.Context;

import androidx.fragment.app.FragmentManager;

import si.quasara.android.commons.printer.DraftPrint;
import si.quasara.simpos.client.android.core.activity.print.DisplayPrintAction;

public class DisplayInvoicePrintEventsAction extends DisplayPrintAction {

  private InvoicePrintEventsReportData data;

  public DisplayInvoicePrintEventsAction(Context context, FragmentManager fragmentManager, InvoicePrintEventsReportData data) {
    super(context, fragmentManager);
    this.data = data;
  }

  @Override
  public DraftPrint getPrint() {
    return new InvoicePrintEventsReport(getApplicationContext(), data);
  }
}
