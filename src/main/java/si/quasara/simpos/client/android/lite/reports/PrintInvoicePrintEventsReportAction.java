/*
 * Sends the invoice print events report to PrintAction. The stored data is rendered through a new
 * InvoicePrintEventsReport, built with the application context, whenever getPrint is called.
 */
package si.quasara.simpos.client.android.lite.reports;

import android.content.Context;

import si.quasara.android.commons.printer.DraftPrint;
import si.quasara.simpos.client.android.core.activity.print.PrintAction;

public class PrintInvoicePrintEventsReportAction extends PrintAction {

  private InvoicePrintEventsReportData data;

  public PrintInvoicePrintEventsReportAction(Context context, InvoicePrintEventsReportData data) {
    super(context);
    this.data = data;
  }

  @Override
  protected DraftPrint getPrint() {
    return new InvoicePrintEventsReport(getApplicationContext(), data);
  }
}
