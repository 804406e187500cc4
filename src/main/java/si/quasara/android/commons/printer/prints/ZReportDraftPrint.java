/*
 * Lays out a revenue report as printer data from values given beforehand through the setters and
 * add methods, all of which must be called before preparePrint. The report kind follows from which
 * fields are null: no number gives a revenue summary, no toTimestamp gives an X report, and with
 * both set it is a Z report. The kind picks the title and decides whether the number and to-date
 * lines print. The grand total is summed from the tax lines, not from the payments.
 */
package si.quasara.android.commons.printer.prints;

import android.content.Context;
import android.content.res.Resources;

import java.util.ArrayList;
import java.util.List;

import si.quasara.android.commons.R;
import si.quasara.android.commons.data.DocumentNumber;
import si.quasara.android.commons.data.Money;
import si.quasara.android.commons.datetime.Timestamp;
import si.quasara.android.commons.printer.ColumnDefinition;
import si.quasara.android.commons.printer.DraftPrint;
import si.quasara.android.commons.printer.DraftPrinter;

public class ZReportDraftPrint extends DraftPrint
{
	private static final char LINE_DELIMITER_CHAR = '-';

	private Context context;

	/**
	 * Null marks a summary report: the number line is left out and the summary title is used.
	 */
	private String number;
	/**
	 * fromTimestamp must be non-null because printMetaData calls equals on it; Timestamp.MIN_VALUE
	 * leaves out the from-date line. A null toTimestamp marks an X report.
	 */
	private Timestamp fromTimestamp, toTimestamp;

	/**
	 * Each list prints in insertion order; TaxPrintLine's compareTo is not applied here.
	 */
	private List<TaxPrintLine> taxLines = new ArrayList<>();
	private List<PaymentLine> paymentLines = new ArrayList<>();
	private List<RevenueByUserLine> byUserLines = new ArrayList<>();
	private List<RevenueByProductGroupLine> byProductGroupLines = new ArrayList<>();

	/**
	 * A null discounts total skips its line, as does a zero one; the other two print whenever they
	 * are non-null, even at zero.
	 */
	private Money discountsTotal, dispatchDocumentTotal, representationsTotal;
	/**
	 * The invoice number range prints only when both ends are set.
	 */
	private DocumentNumber fromNumber, toNumber;

	public ZReportDraftPrint(Context context)
	{
		this.context = context;
	}

	public void setNumber(String number)
	{
		this.number = number;
	}

	public void setFromTimestamp(Timestamp fromTimestamp)
	{
		this.fromTimestamp = fromTimestamp;
	}

	public void setToTimestamp(Timestamp toTimestamp)
	{
		this.toTimestamp = toTimestamp;
	}

	public void addByUserLine(RevenueByUserLine line)
	{
		byUserLines.add(line);
	}

	public void addByProductGroupLine(RevenueByProductGroupLine line)
	{
		byProductGroupLines.add(line);
	}

	public void addTaxPrintLine(TaxPrintLine taxLine)
	{
		taxLines.add(taxLine);
	}

	public void addPaymentLine(PaymentLine paymentLine)
	{
		paymentLines.add(paymentLine);
	}

	public void setFromNumber(DocumentNumber fromNumber)
	{
		this.fromNumber = fromNumber;
	}

	public void setToNumber(DocumentNumber toNumber)
	{
		this.toNumber = toNumber;
	}

	public void setDiscountsTotal(Money discountsTotal)
	{
		this.discountsTotal = discountsTotal;
	}

	public void setDispatchDocumentTotal(Money dispatchDocumentTotal)
	{
		this.dispatchDocumentTotal = dispatchDocumentTotal;
	}

	public void setRepresentationsTotal(Money representationsTotal)
	{
		this.representationsTotal = representationsTotal;
	}

	@Override public void preparePrint(DraftPrinter draftPrinter)
	{
		Resources resources = context.getResources();
		addData(draftPrinter.setCenterAlignment());
		printHeader(draftPrinter);
		addNewLine(2);
		addData(draftPrinter.setLeftAlignment());
		printMetaData(draftPrinter, resources);
		printLineDelimiter(LINE_DELIMITER_CHAR);
		// Rounding is applied only for display; the stored total stays unrounded.
		if(discountsTotal != null && !discountsTotal.isZero())
		{
			addData(draftPrinter.getLeftRightLine(resources.getString(R.string.z_report_discounts), discountsTotal.round().toLocalizedAmountString()));
			addNewLine();
		}
		addData(draftPrinter.getLeftRightLine(resources.getString(R.string.z_report_total), getTotal().round().toLocalizedCodeString()));
		printLineDelimiter(LINE_DELIMITER_CHAR);

		// Taxes are skipped when there are no tax lines or when the single line has a zero rate;
		// for example, one 0% line prints no breakdown, while 0% and 22% lines print both.
		if(!taxLines.isEmpty() && (taxLines.size() > 1 || !taxLines.get(0).getTaxRate().getPercentage().isZero()))
			printTaxes(draftPrinter, resources);

		addNewLine(2);

		printPayments(draftPrinter, resources);

		addNewLine();

		printRevenueByUsers(draftPrinter, resources);
		printRevenueByProductGroups(draftPrinter, resources);

		addNewLine();

		addData(draftPrinter.getLineDelimiter(LINE_DELIMITER_CHAR));

		printDispatchDocumentsTotal(draftPrinter, resources);
		printRepresentationTotal(draftPrinter, resources);

		addNewLine(3);
	}

	/**
	 * Unlike the discounts and grand total, this amount is printed without rounding.
	 */
	private void printRepresentationTotal(DraftPrinter draftPrinter, Resources resources)
	{
		if(representationsTotal != null)
		{
			addNewLine();
			addData(draftPrinter.getLeftRightLine(resources.getString(R.string.representation), representationsTotal.toLocalizedAmountString()));
			addNewLine();
			addData(draftPrinter.getLineDelimiter(LINE_DELIMITER_CHAR));
		}
	}

	/**
	 * Printed only when set, boxed by a new line above and a delimiter below, and, like the
	 * representation total, not rounded.
	 */
	private void printDispatchDocumentsTotal(DraftPrinter draftPrinter, Resources resources)
	{
		if(dispatchDocumentTotal != null)
		{
			addNewLine();
			addData(draftPrinter.getLeftRightLine(resources.getString(R.string.dispatch_documents), dispatchDocumentTotal.toLocalizedAmountString()));
			addNewLine();
			addData(draftPrinter.getLineDelimiter(LINE_DELIMITER_CHAR));
		}
	}

	/**
	 * The heading and delimiter print even with no user lines, unlike product groups, which print
	 * nothing when empty.
	 */
	private void printRevenueByUsers(DraftPrinter draftPrinter, Resources resources)
	{
		addData(resources.getString(R.string.z_report_revenue_by_users));
		if(areNewLinesGreedy())
			addNewLine();

		printLineDelimiter(LINE_DELIMITER_CHAR);
		for (RevenueByUserLine userLine : byUserLines)
		{
			addData(draftPrinter.getLeftRightLine(userLine.getUserName(), userLine.getAmount().toLocalizedCodeString()));
			addNewLine();
		}

		addNewLine();
	}

	private void printRevenueByProductGroups(DraftPrinter draftPrinter, Resources resources)
	{
		// With no group lines the whole section, heading included, is left out.
		if(byProductGroupLines.isEmpty())
			return;

		addData(resources.getString(R.string.z_report_revenue_by_product_groups));
		if(areNewLinesGreedy())
			addNewLine();

		printLineDelimiter(LINE_DELIMITER_CHAR);
		for (RevenueByProductGroupLine groupLine : byProductGroupLines)
		{
			addData(draftPrinter.getLeftRightLine(groupLine.getGroupName(), groupLine.getAmount().toLocalizedCodeString()));
			addNewLine();
		}

		addNewLine();
	}

	/**
	 * Sums the unrounded net and tax of every tax line, giving zero for an empty list. For
	 * example, net 10.00 with tax 2.20 plus net 5.00 with tax 0 gives 17.20. Because rounding
	 * happens only on the sum, the total can differ by a cent from the sum of the per-line rounded
	 * amounts that printTaxes shows.
	 */
	private Money getTotal()
	{
		Money total = Money.zero();
		for(TaxPrintLine line : taxLines)
			total = total.add(line.getNetTotal()).add(line.getTaxTotal());
		return total;
	}

	private void printMetaData(DraftPrinter draftPrinter, Resources resources)
	{
		addData(getTitle(resources));
		addNewLine();

		if(!isSummaryReport())
		{
			// Only reached for X and Z reports, so number is non-null here.
			addData(draftPrinter.getLeftRightLine(resources.getString(isXReport() ? R.string.x_report_number : R.string.z_report_number), number));
			addNewLine();
		}

		if (!fromTimestamp.equals(Timestamp.MIN_VALUE))
			addData(draftPrinter.getLeftRightLine(resources.getString(R.string.z_report_from_date), fromTimestamp.toShortString()));

		// The to-date is only added when toTimestamp is set; the new line before it also ends the
		// from-date line.
		if (!isXReport())
		{
			addNewLine();
			addData(draftPrinter.getLeftRightLine(resources.getString(R.string.z_report_to_date), toTimestamp.toShortString()));
		}

		if(fromNumber != null && toNumber != null)
		{
			addNewLine();
			addData(draftPrinter.getLeftRightLine(resources.getString(R.string.z_report_invoice_numbers_from), fromNumber.toFormattedString()));
			addNewLine();
			addData(draftPrinter.getLeftRightLine(resources.getString(R.string.z_report_invoice_numbers_to), toNumber.toFormattedString()));
		}
	}

	private String getTitle(Resources resources)
	{
		// The summary check comes first, so a report with neither a number nor a toTimestamp gets
		// the summary title, not the X title.
		if(isSummaryReport())
			return resources.getString(R.string.revenue_summary_report_title);

		return resources.getString(isXReport() ? R.string.x_report_title : R.string.z_report_title);
	}

	private boolean isXReport()
	{
		return toTimestamp == null;
	}

	private boolean isSummaryReport()
	{
		return number == null;
	}

	/**
	 * Prints three rows per tax line: base, tax and total. The total row adds the already rounded
	 * base and tax, so the printed rows always add up; for example, 10.004 and 2.204 print as
	 * 10.00, 2.20 and 12.20.
	 */
	private void printTaxes(DraftPrinter draftPrinter, Resources resources)
	{
		List<ColumnDefinition> columns = getTaxColumns();
		for (TaxPrintLine line : taxLines)
		{
			Money taxAmount = line.getTaxTotal().round();
			Money netAmount = line.getNetTotal().round();

			// Only the first row carries the tax type code; the next two pass an empty string,
			// which leaves that column blank.
			addData(draftPrinter.getLineAsColumns(columns, line.getTaxTypeCode(), resources.getString(R.string.z_report_vat_base), netAmount.toLocalizedAmountString()));
			addNewLine();
			addData(draftPrinter.getLineAsColumns(columns, "", resources.getString(R.string.z_report_vat_amount), taxAmount.toLocalizedAmountString()));
			addNewLine();
			addData(draftPrinter.getLineAsColumns(columns, "", resources.getString(R.string.z_report_vat_total), (netAmount.add(taxAmount)).toLocalizedAmountString()));
			addNewLine();
		}

		addNewLine();
	}

	/**
	 * The tax type code goes in the first column, the label in the second, and the amount
	 * right-aligned in the third.
	 */
	private List<ColumnDefinition> getTaxColumns()
	{
		List<ColumnDefinition> columns = new ArrayList<>();
		columns.add(new ColumnDefinition(6, ColumnDefinition.ColumnAlignment.LEFT));
		columns.add(new ColumnDefinition(16, ColumnDefinition.ColumnAlignment.LEFT));
		columns.add(new ColumnDefinition(0, ColumnDefinition.ColumnAlignment.RIGHT));

		return columns;
	}

	private void printPayments(DraftPrinter draftPrinter, Resources resources)
	{
		// The heading always prints, even with no payment lines, and the caller adds the blank
		// line after the last payment.
		addData(resources.getString(R.string.z_report_payment_methods));
		if(areNewLinesGreedy())
			addNewLine();
		printLineDelimiter(LINE_DELIMITER_CHAR);
		for (PaymentLine paymentLine : paymentLines)
		{
			addData(draftPrinter.getLeftRightLine(paymentLine.getPaymentMethodName(), paymentLine.getAmount().toLocalizedCodeString()));
			addNewLine();
		}
	}
}
