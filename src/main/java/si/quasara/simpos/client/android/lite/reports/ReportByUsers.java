/*
 * Renders sales per user as text for a DraftPrinter: a title, the interval, a two-column table of
 * user and value, and a total line. Rows come from ReportByUsersData and are sorted by user name.
 * Their values are summed while printing, and that sum becomes the total between dash delimiters.
 */
package si.quasara.simpos.client.android.lite.reports;

import android.content.Context;
import android.content.res.Resources;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import si.quasara.android.commons.data.Money;
import si.quasara.android.commons.datetime.Timestamp;
import si.quasara.android.commons.printer.ColumnDefinition;
import si.quasara.android.commons.printer.DraftPrint;
import si.quasara.android.commons.printer.DraftPrinter;
import si.quasara.simpos.client.android.lite.R;

public class ReportByUsers extends DraftPrint {
  private Context context;
  private ReportByUsersData data;

  public ReportByUsers(Context context, ReportByUsersData data) {
    this.context = context;
    this.data = data;
  }

  @Override
  public void preparePrint(DraftPrinter printer) {
    Resources resources = context.getResources();

    addData(printer.setCenterAlignment());
    addData(resources.getString(R.string.report_by_users));
    addNewLine(2);

    addData(printer.setLeftAlignment());
    Timestamp from = data.getInterval().getFromTimestamp();
    // When the start is Timestamp.MIN_VALUE, the interval has no lower bound and the From line is
    // skipped.
    if (!from.equals(Timestamp.MIN_VALUE)) {
      addData(resources.getString(R.string.from) + ": " + from.toShortString());
      addNewLine();
    }
    addData(resources.getString(R.string.to) + ": " + data.getInterval().getToTimestamp().toShortString());
    addNewLine(2);

    ArrayList<ColumnDefinition> columns = new ArrayList<>();
    columns.add(new ColumnDefinition(0, ColumnDefinition.ColumnAlignment.LEFT));
    // The user name takes width 0 and is left aligned, and the value is right aligned in 12
    // characters, for the header and data rows alike.
    columns.add(new ColumnDefinition(12, ColumnDefinition.ColumnAlignment.RIGHT));
    addData(printer.getLineAsColumns(columns, resources.getString(R.string.user), resources.getString(R.string.value)));
    printLineDelimiter('-');

    Money sum = Money.zero();
    List<ReportByUsersData.Line> lines = data.getLines();
    // Sorting works on the list owned by the data object, in place, ordered by Line.compareTo.
    Collections.sort(lines);
    for (ReportByUsersData.Line line : lines) {
      addData(printer.getLineAsColumns(columns, line.getUserName(), line.getValue().toLocalizedAmountString()));
      addNewLine();
      // The sum is reassigned because Money.add returns the result; for example, users with 10.00
      // and 5.00 give a total of 15.00.
      sum = sum.add(line.getValue());
    }

    printLineDelimiter('-');
    addData(printer.getLeftRightLine(resources.getString(R.string.total), sum.toLocalizedAmountString()));
    printLineDelimiter('-');

    addNewLine(4);
  }
}
