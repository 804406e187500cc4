/*
 * Aggregates the closed orders in an interval into one Line per product. Quantity and discounted
 * gross value are summed over every order line that refers to that product. The constructor
 * fetches the orders through OrderEntityManager, and generateLines builds the list once;
 * ReportByProducts later sorts and prints it.
 */
package si.quasara.simpos.client.android.lite.reports;

import android.content.Context;

import java.text.Collator;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import si.quasara.android.commons.data.Money;
import si.quasara.android.commons.data.Quantity;
import si.quasara.android.commons.datetime.DateTimeInterval;
import si.quasara.simpos.client.android.data.order.Order;
import si.quasara.simpos.client.android.data.product.Product;
import si.quasara.simpos.client.android.db.OrderEntityManager;

public class ReportByProductsData {

  /**
   * Running totals for one product, starting from zero quantity and zero money. Lines order
   * themselves by product name using the Collator of the default locale.
   */
  class Line implements Comparable<Line> {
    private String productName;
    private Quantity quantity = Quantity.ZERO;
    private Money value = Money.zero();

    Line(String productName) {
      this.productName = productName;
    }

    void addQuantity(Quantity quantity) {
      // The quantity is rebuilt from the BigDecimal sum; for example, 1.5 plus 2 gives 3.5.
      this.quantity = new Quantity(this.quantity.toBigDecimal().add(quantity.toBigDecimal()));
    }

    void addValue(Money value) {
      this.value = this.value.add(value);
    }

    public String getProductName() {
      return productName;
    }

    public Quantity getQuantity() {
      return quantity;
    }

    public Money getValue() {
      return value;
    }

    @Override
    public int compareTo(Line another) {
      // Locale-aware collation orders names the way the user's language sorts them, rather than by
      // raw character codes.
      return Collator.getInstance().compare(this.productName, another.getProductName());
    }
  }

  private final DateTimeInterval interval;
  private List<Line> lines = new ArrayList<>();

  public ReportByProductsData(Context context, DateTimeInterval interval) {
    this.interval = interval;
    OrderEntityManager oem = new OrderEntityManager(context);
    lines = generateLines(oem.findClosed(interval));
  }

  private List<Line> generateLines(List<Order> orders) {
    // Grouping is keyed by the Product object, so it depends on Product equality and hashCode. Two
    // unequal products with the same name produce two separate lines.
    Map<Product, Line> map = new HashMap<>();

    for (Order order : orders) {
      for (si.quasara.simpos.client.android.data.order.Line line : order.getLines()) {
        Product product = line.getProduct();
        // The first order line of a product creates its Line; every later one only adds to it.
        if (!map.containsKey(product)) {
          map.put(product, new Line(product.getName()));
        }
        Line productLine = map.get(product);
        productLine.addQuantity(line.getQuantity());
        // The value added is the line total's discounted gross price, so discounts are already
        // reflected in the report.
        productLine.addValue(line.getTotal().getDiscountedGrossPrice());
      }
    }

    // HashMap iteration order is arbitrary, so the list comes back unsorted; sorting happens in
    // ReportByProducts.
    return new ArrayList<>(map.values());
  }

  public List<Line> getLines() {
    return lines;
  }

  public DateTimeInterval getInterval() {
    return interval;
  }
}
