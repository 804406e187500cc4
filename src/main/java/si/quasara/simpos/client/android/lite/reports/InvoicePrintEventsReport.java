/*
 * Lays out the invoice print events report as text for a DraftPrinter: a centred title, the
 * interval bounds, then one two-column row per event. Each row shows the closing document number
 * of the event's order and the time it was printed. preparePrint reads the events from
 * InvoicePrintEventsReportData and loads each event's order by id to get that number. Output is
 * appended through the DraftPrint helpers in the order the lines should appear.
 */
package si.quasara.simpos.client.android.lite.reports;

import android.content.Context;
import android.content.res.Resources;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

import si.quasara.android.commons.datetime.Timestamp;
import si.quasara.android.commons.printer.ColumnDefinition;
import si.quasara.android.commons.printer.DraftPrint;
import si.quasara.android.commons.printer.DraftPrinter;
import si.quasara.simpos.client.android.data.order.InvoicePrintEvent;
import si.quasara.simpos.client.android.db.OrderEntityManager;
import si.quasara.simpos.client.android.lite.R;

public class InvoicePrintEventsReport extends DraftPrint {

  /**
   * Day.month.year and 24-hour time to the second, used only for the print time column.
   */
  public final static SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("dd.MM.yyyy HH:mm:ss");

  private Context context;
  private InvoicePrintEventsReportData data;

  public InvoicePrintEventsReport(Context context, InvoicePrintEventsReportData data) {
    this.context = context;
    this.data = data;
  }

  @Override
  public void preparePrint(DraftPrinter printer) {
    Resources resources = context.getResources();

    addData(printer.setCenterAlignment());
    addData(resources.getString(R.string.invoice_print_events_report));
    addNewLine(2);

    addData(printer.setLeftAlignment());
    Timestamp from = data.getInterval().getFromTimestamp();
    // An interval starting at Timestamp.MIN_VALUE counts as having no lower bound, so the From
    // line is omitted and only the To line is printed.
    if (!from.equals(Timestamp.MIN_VALUE)) {
      addData(resources.getString(R.string.from) + ": " + from.toShortString());
      addNewLine();
    }
    addData(resources.getString(R.string.to) + ": " + data.getInterval().getToTimestamp().toShortString());
    addNewLine(2);

    ArrayList<ColumnDefinition> columns = new ArrayList<>();
    // The one column list shapes both the header row and every event row, keeping them aligned:
    // the number column is 11 characters and left aligned, and the time column is right aligned
    // with width 0.
    columns.add(new ColumnDefinition(11, ColumnDefinition.ColumnAlignment.LEFT));
    columns.add(new ColumnDefinition(0, ColumnDefinition.ColumnAlignment.RIGHT));
    addData(printer.getLineAsColumns(columns, resources.getString(R.string.invoice_number), resources.getString(R.string.print_timestamp)));
    printLineDelimiter('-');

    OrderEntityManager oem = new OrderEntityManager(context);
    for (InvoicePrintEvent event : data.getEvents()) {
      // Each event costs one order load through OrderEntityManager. The order's closing document
      // number fills the first column, and the event timestamp is formatted with DATE_FORMAT.
      addData(printer.getLineAsColumns(columns, oem.load(event.getOrderId()).getClosingDocumentNumber().toFormattedString(),
          event.getTimestamp().toString(DATE_FORMAT)));
      addNewLine();
    }

    addNewLine(4);
  }
}
