/*
 * Holds the interval of an invoice print events report and the events found in it. The events are
 * queried once through InvoicePrintEventEntityManager in the constructor, and getEvents then
 * returns that same list.
 */
package si.quasara.simpos.client.android.lite.reports;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import si.quasara.android.commons.datetime.DateTimeInterval;
import si.quasara.simpos.client.android.data.order.InvoicePrintEvent;
import si.quasara.simpos.client.android.db.InvoicePrintEventEntityManager;

public class InvoicePrintEventsReportData {

  private final DateTimeInterval interval;
  private List<InvoicePrintEvent> events = new ArrayList<>();

  public InvoicePrintEventsReportData(Context context, DateTimeInterval interval) {
    this.interval = interval;
    // This replaces the empty list set at declaration with the query result, so the data reflects
    // the database at construction time.
    events = new InvoicePrintEventEntityManager(context).findAll(interval);
  }

  public List<InvoicePrintEvent> getEvents() {
    return events;
  }

  public DateTimeInterval getInterval() {
    return interval;
  }
}
