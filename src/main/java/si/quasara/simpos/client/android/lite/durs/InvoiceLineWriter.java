/*
 * Writes item rows for an invoice into the line export, one row for each entry of
 * getLinesForPrint, each with 15 columns matching getFieldNames. An invoice whose snapshot says no
 * line output is needed produces no rows at all. Each row repeats the invoice's identity columns,
 * followed by the item's code, name, quantity, unit, price and VAT amounts and the change number
 * passed in.
 */
package si.quasara.simpos.client.android.lite.durs;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.util.Date;
import java.util.List;

import si.quasara.android.commons.utils.StringUtils;

public class InvoiceLineWriter extends AbstractDursWriter {
    private static final String LINES_FILE_NAME = "IZPIS RACUNI POSTAVKE.TXT";
    private static final String LINES_META_FILE_NAME = "IZPIS RACUNI POSTAVKE META PODATKI.TXT";

    public InvoiceLineWriter(File dursOutputDir, String activeVendorId) throws FileNotFoundException, UnsupportedEncodingException {
        super(dursOutputDir, activeVendorId);
    }

    @Override
    void printLine(Zdavp2fInvoiceSnapshot invoice, int sequentalNumber) {
        // Returning here means handlePrintLine is never called, so the invoice adds nothing to the
        // line file.
        if (!invoice.isLinePrintNecessary()) {
            return;
        }

        final List<InvoiceSnapshotLine> linesForPrint = invoice.getLinesForPrint();
        // lineNo starts at 1 because it is also written as the item's position on the invoice
        // (column 6); the list itself is read at lineNo - 1.
        for (int lineNo = 1; lineNo <= linesForPrint.size(); lineNo++) {
            final InvoiceSnapshotLine line = linesForPrint.get(lineNo - 1);

            exporter.add(removeForbiddenCharacters(getVendorVatNumber())); // 1: davcna stevilka pravne ali fizicne osebe
            exporter.add(removeForbiddenCharacters(invoice.getNumber())); // 2: stevilka racuna
            exporter.add(DATE_FORMAT.format(invoice.getInvoiceTimestamp())); // 3: datum racuna
            exporter.add(removeForbiddenCharacters(invoice.getVendorName())); // 4: interni identifikator prodajnega mesta
            exporter.add(removeForbiddenCharacters(invoice.getWorkstationName())); // 5 : interni identifikator blagajne
            exporter.add(String.valueOf(lineNo)); // 6: zaporedna stevilka postavke na racunu
            // emptyIfNull turns a null product code into an empty string before it is cleaned.
            exporter.add(removeForbiddenCharacters(StringUtils.emptyIfNull(line.getProductCode())));// 7: identifikacijska oznaka izdelka
            exporter.add(StringUtils.trunc(removeForbiddenCharacters(line.getProductName()), 50));// 8: oznaka/opis izdelka
            final BigDecimal quantity = line.getQuantity().toBigDecimal();
            // Uses the formatDecimal overload that takes 8, as the unit price does below, while
            // the VAT columns use the plain overload.
            exporter.add(formatDecimal(quantity, 8));// 9: kolicina izdelka
            // Every row gets the same fixed unit label, whatever the product is.
            exporter.add("ENOTA"); // 10: enota mere
            // The price and both VAT columns depend on isAmountShown, while identity, product and
            // quantity columns are always written.
            exporter.add(invoice.isAmountShown() ? formatDecimal(line.getGrossUnitPrice().getAmount(), 8) : "");// 11: cena v EUR z vkljucenim DDV
            exporter.add(invoice.isAmountShown() ? formatDecimal(line.getLoVat().getAmount()) : "");// 12: skupna vrednost v EUR DDV po reducirani stopnji (9.5%)
            exporter.add(invoice.isAmountShown() ? formatDecimal(line.getHiVat().getAmount()) : "");// 13: skupna vrednost v EUR DDV po polni stopnji (22%)

            // A sequential number of 0 gives an empty column; any other value is written as is,
            // for example 3 becomes "3".
            exporter.add(sequentalNumber == 0 ? "" : String.valueOf(sequentalNumber)); // 14: sprem st
            exporter.add(""); // 15: post opombe

            // Called once per item, so an invoice with 4 printable lines produces 4 rows.
            handlePrintLine();
        }
    }

    @Override
    String[] getFieldNames(Date untilDate) {
        return new String[]{
            "Dav št",
            "Rac st",
            "Rac dat",
            "PE id",
            "Blag id",
            "Post st",
            "Post id",
            "Post opis",
            "Post kol",
            "Post em",
            "Post znesek",
            "Post 9,5% DDV",
            "Post 22% DDV",
            "Sprem st",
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
