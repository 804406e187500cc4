/*
 * Writes one header row per invoice into a text export. printLine appends 45 columns to the
 * inherited exporter, in the order named by getFieldNames, and then calls handlePrintLine. Amount
 * and tax columns are filled only when the snapshot's flags allow it; otherwise they are written
 * as empty strings, so later columns keep their positions. Voided invoices also carry the voided
 * order's number parts and closing date and time. getFileName and getMetaFileName give the names
 * of the data file and its metadata companion.
 */
package si.quasara.simpos.client.android.lite.durs;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import si.quasara.android.commons.utils.StringUtils;
import si.quasara.simpos.client.android.data.order.Order;

public class InvoiceHeaderWriter2 extends AbstractDursWriter {
    private static final String HEADERS_FILE_NAME = "IZPIS RACUNI GLAVE.TXT";
    private static final String HEADERS_META_FILE_NAME = "IZPIS RACUNI GLAVE META PODATKI.TXT";
    /**
     * Static and shared by every instance. SimpleDateFormat keeps internal state while formatting,
     * so printLine calls on different threads must not overlap.
     */
    static final DateFormat TIME_FORMAT = new SimpleDateFormat("HH:mm:ss");

    public InvoiceHeaderWriter2(File dursOutputDir, String activeVendorId) throws FileNotFoundException, UnsupportedEncodingException {
        super(dursOutputDir, activeVendorId);
    }

    /**
     * Writes 32 columns from the snapshot, then the 5 voided-order columns, then 8 unused ones,
     * for 45 in total. Any column added or removed here must be matched in getFieldNames, or every
     * later column shifts under the wrong heading.
     */
    @Override
    void printLine(Zdavp2fInvoiceSnapshot invoice, int ournumber) {
        exporter.add(removeForbiddenCharacters(getVendorVatNumber())); // 1: davcna stevilka zavezanca
        exporter.add(DATE_FORMAT.format(invoice.getInvoiceTimestamp())); // 2: datum racuna
        exporter.add(TIME_FORMAT.format(invoice.getInvoiceTimestamp())); // 3: čas računa
        exporter.add("B"); // 4: nacin racuna
        exporter.add(removeForbiddenCharacters(invoice.getInvoiceNumberBusinessUnitPart())); // 5
        exporter.add(removeForbiddenCharacters(invoice.getInvoiceNumberWorkstationIdPart())); // 6
        exporter.add(removeForbiddenCharacters(invoice.getInvoiceNumberSequencePart())); // 7
        // Forbidden characters are removed before truncating, so the 50-character limit counts
        // cleaned characters; the purchaser VAT id below is cut to 20 the same way.
        exporter.add(StringUtils.trunc(removeForbiddenCharacters(invoice.getPurchaserName()), 50)); // 8
        exporter.add(StringUtils.trunc(removeForbiddenCharacters(invoice.getPurchaserVatId()), 20)); // 9
        final BigDecimal total = invoice.getGrossTotal().getAmount();
        // The same gross total fills both the invoice value column (10) and the payment column
        // (12), while the refund column (11) stays empty; all three depend on isAmountShown.
        exporter.add(invoice.isAmountShown() ? formatDecimal(total) : ""); // 10: rac vred
        exporter.add(""); // 11: rac povracilo
        exporter.add(invoice.isAmountShown() ? formatDecimal(total) : ""); // 12: rac placilo
        // Payment splits and the tax bases and totals in columns 17 to 26 depend on
        // isPaymentAmountShown, not on isAmountShown, so a row can show the total but not its
        // breakdown.
        exporter.add(invoice.isPaymentAmountShown() ? formatDecimal(invoice.getCashPayment().getAmount()) : ""); // 13: placilo gotovina
        exporter.add(invoice.isPaymentAmountShown() ? formatDecimal(invoice.getCardPayment().getAmount()) : ""); // 14: placilo kartica
        exporter.add(invoice.isPaymentAmountShown() ? formatDecimal(invoice.getOtherPayment().getAmount()) : ""); // 15: placilo ostalo
        exporter.add(""); // 16
        exporter.add(invoice.isPaymentAmountShown() ? formatDecimal(invoice.getLoVatBase().getAmount()) : ""); // 17
        exporter.add(invoice.isPaymentAmountShown() ? formatDecimal(invoice.getLoVatTotal().getAmount()) : ""); // 18
        exporter.add(invoice.isPaymentAmountShown() ? formatDecimal(invoice.getHiVatBase().getAmount()) : ""); // 19
        exporter.add(invoice.isPaymentAmountShown() ? formatDecimal(invoice.getHiVatTotal().getAmount()) : ""); // 20
        exporter.add(invoice.isPaymentAmountShown() ? formatDecimal(invoice.getFlatRateCompansationRateVatBase().getAmount()) : ""); // 21
        exporter.add(invoice.isPaymentAmountShown() ? formatDecimal(invoice.getFlatRateCompansationRateVatTotal().getAmount()) : ""); // 22
        exporter.add(""); // 23
        exporter.add(invoice.isPaymentAmountShown() ? formatDecimal(invoice.getTaxFreeBase().getAmount()) : ""); // 24
        exporter.add(invoice.isPaymentAmountShown() ? formatDecimal(invoice.getReverseChargeTaxBase().getAmount()) : ""); // 25
        exporter.add(invoice.isPaymentAmountShown() ? formatDecimal(invoice.getNonTaxableBase().getAmount()) : ""); // 26
        exporter.add(""); // 27: rac poseb
        exporter.add(removeForbiddenCharacters(invoice.getSalesAgentPublicName())); // 28: oznaka operaterja
        exporter.add(removeForbiddenCharacters(invoice.getSalesAgentTaxNumber())); // 29: ident st poslovnega subjekta/fizicne osebe
        // Columns 30 to 32 hold ZOI, EOR and a flag that is "1" when the invoice was issued
        // without an EOR and empty otherwise.
        exporter.add(removeForbiddenCharacters(invoice.getZoi()));
        exporter.add(removeForbiddenCharacters(invoice.getEor()));
        exporter.add(invoice.isInvoiceIssuedWithoutEor() ? "1" : "");

        // Both the voided and non-voided paths write exactly 5 columns here (33 to 37), so the
        // column count stays the same for every invoice.
        if (invoice.isVoidOrder()) {
            Order voidedOrder = invoice.getVoidedOrder();
            if (voidedOrder != null) {
                // The voided order's formatted closing number is split by index: 0, 1 and 2 feed
                // the columns labelled business unit, device and sequence.
                String orderNum = voidedOrder.getClosingDocumentNumber().toFormattedString();
                exporter.add(invoice.getInvoiceNumberPart(orderNum, 0)); // 33: sprem racst pp
                exporter.add(invoice.getInvoiceNumberPart(orderNum, 1)); // 34: sprem racst en
                exporter.add(invoice.getInvoiceNumberPart(orderNum, 2)); // 35: sprem racst zap
                exporter.add(DATE_FORMAT.format(voidedOrder.getClosingTimestamp().toJavaDate())); // 36: sprem rac dat
                exporter.add(TIME_FORMAT.format(voidedOrder.getClosingTimestamp().toJavaDate())); // 37: sprem rac cas
            } else {
                // A void whose voided order is null still gets 5 empty columns to keep the row
                // aligned.
                exporter.addEmptyColumns(5);
            }
        } else {
            exporter.addEmptyColumns(5);
        }
        // ne uporabljamo
        exporter.add("");
        // Columns 38 to 45 are written empty, eight in total, to match the last eight field names.
        exporter.add("");
        exporter.add("");
        exporter.add("");
        exporter.add("");
        exporter.add("");
        exporter.add("");
        exporter.add("");

        // Called once, after all 45 columns have been added for this invoice.
        handlePrintLine();
    }


    /**
     * Ignores untilDate and always returns the same 45 headings, one per column that printLine
     * writes.
     */
    @Override
    String[] getFieldNames(Date untilDate) {
        return new String[]{
                "Dav st",
                "Rac dat",
                "Rac cas",
                "Rac nac",
                "Racst pp",
                "Racst en",
                "Racst zap",
                "Kupec",
                "Kupec id",
                "Rac vred",
                "Rac povr",
                "Rac plac",
                "Plac got",
                "Plac kart",
                "Plac ostalo",
                "Dav st zav",
                "Rac 9,5 % DDV osn",
                "Rac 9,5 % DDV",
                "Rac 22 % DDV osn",
                "Rac 22 % DDV",
                "Rac 8 % pav osn",
                "Rac 8 % pav",
                "Rac davki ostalo",
                "Rac oprosc",
                "Rac dob76a",
                "Rac neobd",
                "Rac poseb",
                "Oper oznaka",
                "Oper dav st",
                "Zoi",
                "Eor",
                "Eor nakn",
                "Sprem racst pp",
                "Sprem racst en",
                "Sprem racst zap",
                "Sprem rac dat",
                "Sprem rac cas",
                "Sprem vkr st",
                "Sprem vkr set",
                "Sprem vkr ser",
                "Sprem vkr dat",
                "Sprem nep dat",
                "Sprem nep cas",
                "Sprem nep st",
                "Rac opombe",
        };
    }

    @Override
    String getFileName() {
        return HEADERS_FILE_NAME;
    }

    /**
     * Names the metadata file that goes with the header data file.
     */
    @Override
    String getMetaFileName() {
        return HEADERS_META_FILE_NAME;
    }
}
