/*
 * Renders sales per product as text for a DraftPrinter: a title, the interval, a three-column
 * table of product, quantity and value, and a total line. Rows come from ReportByProductsData and
 * are sorted by product name. Their values are summed while printing, and that sum becomes the
 * closing total framed by dash delimiters.
 */
package si.quasara.simpos.client.android.lite.reports;

import android.content.Context;
import android.content.res.Resources;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import si.quasara.android.commons.data.Money;
import si.quasara.android.commons.datetime.Timestamp;
import si.quasara.android.commons.i18n.I18n;
import si.quasara.android.commons.printer.ColumnDefinition;
import si.quasara.android.commons.printer.DraftPrint;
import si.quasara.android.commons.printer.DraftPrinter;
import si.quasara.simpos.client.android.lite.R;

public class ReportByProducts extends DraftPrint {

  private Context context;
  private ReportByProductsData data;

  public ReportByProducts(Context context, ReportByProductsData data) {
    this.context = context;
    this.data = data;
  }

  @Override
  public void preparePrint(DraftPrinter printer) {
    Resources resources = context.getResources();

    addData(printer.setCenterAlignment());
    addData(resources.getString(R.string.report_by_products));
    addNewLine(2);

    addData(printer.setLeftAlignment());
    Timestamp from = data.getInterval().getFromTimestamp();
    // A start equal to Timestamp.MIN_VALUE means the interval is open at the beginning, so no From
    // line is printed.
    if (!from.equals(Timestamp.MIN_VALUE)) {
      addData(resources.getString(R.string.from) + ": " + from.toShortString());
      addNewLine();
    }
    addData(resources.getString(R.string.to) + ": " + data.getInterval().getToTimestamp().toShortString());
    addNewLine(2);

    ArrayList<ColumnDefinition> columns = new ArrayList<>();
    // The product name column has width 0 and is left aligned. Quantity and value are right
    // aligned in 7 and 9 characters, and the header row uses the same definitions.
    columns.add(new ColumnDefinition(0, ColumnDefinition.ColumnAlignment.LEFT));
    columns.add(new ColumnDefinition(7, ColumnDefinition.ColumnAlignment.RIGHT));
    columns.add(new ColumnDefinition(9, ColumnDefinition.ColumnAlignment.RIGHT));
    addData(printer.getLineAsColumns(columns, resources.getString(R.string.product), resources.getString(R.string.amount), resources
        .getString(R.string.value)));
    printLineDelimiter('-');

    Money sum = Money.zero();
    List<ReportByProductsData.Line> lines = data.getLines();
    // This sorts the data object's own list in place with Line.compareTo, so later callers of
    // getLines see the sorted order as well.
    Collections.sort(lines);
    for (ReportByProductsData.Line line : lines) {
      addData(printer.getLineAsColumns(columns, line.getProductName(), I18n.i18n(line.getQuantity().toBigDecimal()),
          line.getValue().toLocalizedAmountString()));
      addNewLine();
      // Money.add returns a new sum that must be reassigned; for example, lines valued 2.50 and
      // 1.25 give a total of 3.75.
      sum = sum.add(line.getValue());
    }

    printLineDelimiter('-');
    // The total line uses a left-right layout instead of the column definitions, so the label sits
    // at the left edge and the sum at the right.
    addData(printer.getLeftRightLine(resources.getString(R.string.total), sum.toLocalizedAmountString()));
    printLineDelimiter('-');

    addNewLine(4);
  }
}
