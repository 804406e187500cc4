/*
 * Writes sales journal rows as a semicolon-delimited file named finanz_journal.csv, encoded in
 * windows-1250, inside the given folder. write sorts the rows, collects every payment method that
 * any row uses into a sorted set, then prints a header and one line per row. Each payment method
 * becomes an extra column after the twelve fixed ones. printHeader and printLine share one
 * TextExporter, which accumulates the cells of the current line and is cleared after each line is
 * taken from it.
 */
package si.quasara.simpos.client.android.lite.salesjournal;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.text.DateFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;

import si.quasara.android.commons.data.DocumentNumber;
import si.quasara.android.commons.data.Money;
import si.quasara.android.commons.data.Quantity;
import si.quasara.android.commons.data.TaxRate;
import si.quasara.android.commons.utils.StringUtils;
import si.quasara.android.commons.utils.TextExporter;
import si.quasara.simpos.client.android.data.payment.PaymentMethod;

public class SalesJournalWritter {

    private static final String FILE_NAME = "finanz_journal.csv";
    private static final String OUTPUT_FILE_ENCODING = "windows-1250";

    /**
     * Day.month.year followed by 24-hour hours and minutes, used for the first column.
     */
    final static DateFormat DATE_FORMAT = new SimpleDateFormat("dd.MM.yyyy HH:mm");

    private final File outputFolder;
    /**
     * Collects the cells of the line being built; it is cleared after each header or row line so
     * cells never carry over.
     */
    private TextExporter exporter;

    public SalesJournalWritter(File outputFolder) {
        this.outputFolder = outputFolder;
        this.exporter = new TextExporter();
    }

    /**
     * Header cells are the fixed field names followed by each payment method's name. The names
     * come in the same sorted order that printLine uses for the amounts, so names and values line
     * up.
     */
    private void printHeader(PrintWriter pw, Set<PaymentMethod> paymentMethods) {
        for(String col : getFieldNames()) {
            exporter.add(col);
        }

        for(PaymentMethod method : paymentMethods) {
            exporter.add(method.getName());
        }

        pw.println(exporter.getRowAsSemicolonDelimited());
        exporter.clear();
    }


    /**
     * Prints exactly two fraction digits, so a quantity of 3 becomes 3,00.
     */
    private String formatDecimal(BigDecimal dec) {
        return formatDecimal(dec, 2);
    }

    /**
     * Formats with the Austrian German locale, whose decimal separator is a comma, and formats a
     * null value as zero.
     */
    private String formatDecimal(BigDecimal dec, int maxFractionalDigits) {
        NumberFormat nf = NumberFormat.getInstance(new Locale("de", "AT"));
        nf.setMinimumFractionDigits(2);
        nf.setMaximumFractionDigits(maxFractionalDigits);

        if (dec == null) {
            dec = BigDecimal.ZERO;
        }

        // Every '.' is removed from the formatted text. If the locale groups thousands with a dot,
        // 1234.5 printed as 1.234,50 ends up as 1234,50.
        return nf.format(dec).replace(".", "");
    }

    public void write(List<SalesJournalRow> rows) throws FileNotFoundException, UnsupportedEncodingException {
        // Sorts the caller's list in place using SalesJournalRow.compareTo, so the caller also
        // sees the new order.
        Collections.sort(rows);

        // The payment columns must be known before the header is printed, so they are collected
        // over all rows first.
        SortedSet<PaymentMethod> paymentMethods = getPaymentMethods(rows);

        // Creates or truncates the file. This throws FileNotFoundException if the file cannot be
        // opened, or UnsupportedEncodingException if the encoding is unknown, before any writer
        // exists to close.
        PrintWriter pw = new PrintWriter(new File(outputFolder, FILE_NAME), OUTPUT_FILE_ENCODING);
        try {
            printHeader(pw, paymentMethods);

            for(SalesJournalRow row : rows) {
                printLine(pw, row, paymentMethods);
                pw.flush();
            }
        } finally {
            // Closing in finally releases the file even if formatting a row throws.
            pw.close();
        }
    }

    /**
     * The TreeSet orders methods by PaymentMethod's natural ordering and drops duplicates. Rows
     * without a payment summary contribute nothing.
     */
    private SortedSet<PaymentMethod> getPaymentMethods(List<SalesJournalRow> rows) {
        SortedSet<PaymentMethod> paymentMethods = new TreeSet<PaymentMethod>();

        for(SalesJournalRow row : rows) {
            if (row.getPayments() != null) {
                paymentMethods.addAll(row.getPayments().getMethods());
            }
        }

        return paymentMethods;
    }

    /**
     * Emits cells in the same order as getFieldNames. A null value becomes an empty cell, so the
     * fixed columns keep the same count in every line.
     */
    private void printLine(PrintWriter pw, SalesJournalRow row, SortedSet<PaymentMethod> paymentMethods) {
        exporter.add(DATE_FORMAT.format(row.getTimestamp()));
        exporter.add(row.getOrderNumber());
        exporter.add(row.getType());
        exporter.add(StringUtils.emptyIfNull(row.getProductName()));

        Money grossPricePerUnit = row.getGrossPricePerUnit();
        exporter.add(grossPricePerUnit == null? "" : formatMoney(grossPricePerUnit));

        Quantity quantity = row.getQuantity();
        exporter.add(quantity == null? "" : formatDecimal(quantity.toBigDecimal()));

        Money grossValue = row.getGrossTotal();
        exporter.add(grossValue == null? "" : formatMoney(grossValue));

        TaxRate taxRate = row.getTaxRate();
        exporter.add(taxRate == null? "" : taxRate.toString());


        DocumentNumber closingDocumentNumber = row.getDocumentNumber();
        exporter.add(closingDocumentNumber == null? "" : closingDocumentNumber.toFormattedString());

        Money netValue = row.getNetTotal();
        exporter.add(netValue == null? "" : formatMoney(netValue));

        Money taxValue = row.getTaxTotal();
        exporter.add(taxValue == null? "" : formatMoney(taxValue));

        exporter.add(StringUtils.emptyIfNull(row.getSalesAgentName()));

        SalesJournalRow.PaymentSummaries payments = row.getPayments();
        // A row without payments still needs one empty cell per payment column. A row with
        // payments leaves empty each method it did not use.
        for(PaymentMethod method : paymentMethods) {
            if (payments == null) {
                exporter.add("");
                continue;
            }

            Money paymentAmount = payments.getPaymentAmount(method);
            // Payment amounts are printed without the round() that formatMoney applies to the
            // other money cells.
            exporter.add(paymentAmount == null? "" : paymentAmount.toLocalizedString());
        }

        String line = exporter.getRowAsSemicolonDelimited();
        exporter.clear();

        pw.println(line);
    }

    /**
     * Rounds first, then applies Money's localized formatting.
     */
    private String formatMoney(Money value) {
        return value.round().toLocalizedString();
    }

    private String[] getFieldNames() {
        return new String[] {
                "Bonierzeit",
                "Transaktionsnummer",
                "Type",
                "Art",
                "Preis pro Stk.",
                "Stk",
                "Gesamt (Brutto)",
                "MWst (%)",
                "Dokument Nummer",
                "Netto Betrag",
                "MWSt.Betrag",
                "Name"};
    }
}
