/*
 * Groups the closed orders in an interval by sales agent and sums each order's gross total per
 * agent. The orders are loaded through OrderEntityManager in the constructor, generateLines builds
 * one Line per distinct agent, and ReportByUsers later sorts and prints them.
 */
package si.quasara.simpos.client.android.lite.reports;

import android.content.Context;

import java.text.Collator;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import si.quasara.android.commons.data.Money;
import si.quasara.android.commons.datetime.DateTimeInterval;
import si.quasara.simpos.client.android.data.Party;
import si.quasara.simpos.client.android.data.order.Order;
import si.quasara.simpos.client.android.db.OrderEntityManager;

public class ReportByUsersData {

  /**
   * Running total for one sales agent, starting at zero money. Lines are ordered by name with the
   * Collator of the default locale.
   */
  class Line implements Comparable<Line> {
    private String userName;
    private Money value = Money.zero();

    Line(String userName) {
      this.userName = userName;
    }

    void addValue(Money value) {
      this.value = this.value.add(value);
    }

    public String getUserName() {
      return userName;
    }

    public Money getValue() {
      return value;
    }

    @Override
    public int compareTo(Line another) {
      return Collator.getInstance().compare(this.userName, another.getUserName());
    }
  }

  private final DateTimeInterval interval;
  private List<Line> lines = new ArrayList<>();

  public ReportByUsersData(Context context, DateTimeInterval interval) {
    this.interval = interval;
    OrderEntityManager oem = new OrderEntityManager(context);
    lines = generateLines(oem.findClosed(interval));
  }

  private List<Line> generateLines(List<Order> orders) {
    // Keys are Party objects, and HashMap accepts a null key, so every order without a sales agent
    // lands on one shared line.
    Map<Party, Line> map = new HashMap<>();

    for (Order order : orders) {
      Party user = order.getSalesAgent();
      if (!map.containsKey(user)) {
        // An order with no sales agent is listed under the name "/".
        map.put(user, new Line(user != null ? user.getName() : "/"));
      }
      // The whole order gross total goes to the agent; for example, two orders of 10.00 and 5.00
      // by one agent give 15.00.
      map.get(user).addValue(order.getGrossTotal());
    }

    return new ArrayList<>(map.values());
  }

  public List<Line> getLines() {
    return lines;
  }

  public DateTimeInterval getInterval() {
    return interval;
  }
}
