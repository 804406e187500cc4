/*
 * Writes item rows in a 23-column layout. Unlike InvoiceLineWriter, it identifies each invoice by
 * its date, its time and its three invoice-number parts instead of a single number string. As
 * before, one row is written per entry of getLinesForPrint, and nothing is written when the
 * snapshot says no line output is needed. Amounts are written only when allowed, and an
 * exempt-amount column is filled only for vendors that are not VAT liable. Empty placeholder
 * columns keep the row the same length as getFieldNames.
 */
package si.quasara.simpos.client.android.lite.durs;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import si.quasara.android.commons.utils.StringUtils;

public class InvoiceLineWriter2 extends AbstractDursWriter {
    private static final String LINES_FILE_NAME = "IZPIS RACUNI POSTAVKE.TXT";
    private static final String LINES_META_FILE_NAME = "IZPIS RACUNI POSTAVKE META PODATKI.TXT";
    /**
     * A private formatter of its own with the same pattern as the header writer's; it is static,
     * so all instances of this class share it.
     */
    private static final DateFormat TIME_FORMAT = new SimpleDateFormat("HH:mm:ss");

    public InvoiceLineWriter2(File dursOutputDir, String activeVendorId) throws FileNotFoundException, UnsupportedEncodingException {
        super(dursOutputDir, activeVendorId);
    }

    @Override
    void printLine(Zdavp2fInvoiceSnapshot invoice, int sequentalNumber) {
        // Invoices without printable lines leave the line file untouched.
        if (!invoice.isLinePrintNecessary()) {
            return;
        }

        final List<InvoiceSnapshotLine> linesForPrint = invoice.getLinesForPrint();
        // Items are numbered from 1 but read at index lineNo - 1; unlike the other line writer,
        // the number is not written to the row.
        for (int lineNo = 1; lineNo <= linesForPrint.size(); lineNo++) {
            final InvoiceSnapshotLine line = linesForPrint.get(lineNo - 1);

            exporter.add(removeForbiddenCharacters(getVendorVatNumber())); // 1: davcna stevilka zavezanca
            exporter.add(DATE_FORMAT.format(invoice.getInvoiceTimestamp())); // 2: datum računa
            exporter.add(TIME_FORMAT.format(invoice.getInvoiceTimestamp())); // 3: čas računa
            exporter.add(removeForbiddenCharacters(invoice.getInvoiceNumberBusinessUnitPart())); // 4: PP
            exporter.add(removeForbiddenCharacters(invoice.getInvoiceNumberWorkstationIdPart())); // 5: EN
            exporter.add(removeForbiddenCharacters(invoice.getInvoiceNumberSequencePart())); // 6: ZAP
            // Column 7 is always written empty.
            exporter.add(""); // 7: dav st zav
            exporter.add(removeForbiddenCharacters(StringUtils.emptyIfNull(line.getProductCode())));// 8: identifikacijska oznaka izdelka
            exporter.add(StringUtils.trunc(removeForbiddenCharacters(line.getProductName()), 50));// 9: oznaka/opis izdelka
            final BigDecimal quantity = line.getQuantity().toBigDecimal();
            exporter.add(formatDecimal(quantity, 8));// 10: kolicina izdelka
            exporter.add("ENOTA"); // 11: enota mere
            // The unit price is written even when isAmountShown is false, unlike the line total
            // and VAT columns that follow.
            exporter.add(formatDecimal(line.getGrossUnitPrice().getAmount()));// 12: cena enote
            // The line total uses the formatDecimal overload taking 8; the exempt column below
            // formats the same value with the plain overload.
            exporter.add(invoice.isAmountShown() ? formatDecimal(line.getGrossTotal().getAmount(), 8) : "");// 13: vrednost postavke
            exporter.add(invoice.isAmountShown() ? formatDecimal(line.getLoVat().getAmount()) : "");// 14: DDV 9,5 %
            exporter.add(invoice.isAmountShown() ? formatDecimal(line.getHiVat().getAmount()) : "");// 15: DDV 22 %
            // Columns 16 and 17, the flat-rate and other-tax columns, are always empty.
            exporter.addEmptyColumns(2);
            // The exempt column is filled only when amounts are shown and the vendor is not VAT
            // liable. For example, a non-liable vendor's line with a gross total of 12 gets that
            // total here, while a liable vendor's row leaves it empty.
            exporter.add(invoice.isAmountShown() && !invoice.isVendorVatLiable() ? formatDecimal(line.getGrossTotal().getAmount()) : "");// 18: znesek v EUR oproscen DDV
            // Columns 19 to 23 are left empty, bringing the row to the 23 names listed in
            // getFieldNames.
            exporter.addEmptyColumns(5);
            handlePrintLine();
        }
    }

    @Override
    String[] getFieldNames(Date untilDate) {
        return new String[]{
                "Dav st",
                "Rac dat",
                "Rac cas",
                "Racst pp",
                "Racst en",
                "Racst zap ",
                "Dav st zav",
                "Post id ",
                "Post opis ",
                "Post kol ",
                "Post em ",
                "Post em cena",
                "Post vrednost",
                "Post 9,5 % DDV",
                "Post 22 % DDV",
                "Post 8 % pav",
                "Post davki ostalo",
                "Post oprosc",
                "Post dob76a",
                "Post neobd",
                "Post poseb",
                "Sprem nep st",
                "Post opombe",
        };
    }

    @Override
    String getFileName() {
        return LINES_FILE_NAME;
    }

    @Override
    String getMetaFileName() {
        return LINES_META_FILE_NAME;
    }
}
