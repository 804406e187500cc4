/*
 * Writes invoice header rows: one 22-field row per invoice snapshot into a fixed file name, with a
 * matching meta file. printLine adds fields in the exact order of getFieldNames and ends with
 * handlePrintLine, so adding or moving a column means changing both. Amount and payment columns
 * are left blank when the snapshot says they are not shown. The eight change columns are filled
 * only for amend snapshots.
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

public class InvoiceHeaderWriter extends AbstractDursWriter {

    private static final String HEADERS_FILE_NAME = "IZPIS RACUNI GLAVE.TXT";
    private static final String HEADERS_META_FILE_NAME = "IZPIS RACUNI GLAVE META PODATKI.TXT";
    /**
     * Hours in 24-hour form and minutes, such as 14:05.
     */
    static final DateFormat TIME_FORMAT = new SimpleDateFormat("HH:mm");


    public InvoiceHeaderWriter(File outputFolder, String vendorVatNumber) throws FileNotFoundException, UnsupportedEncodingException {
        super(outputFolder, vendorVatNumber);
    }

    @Override
    String[] getFieldNames(Date startDate) {
        // startDate is ignored; the header is the same for every export.
        return new String[]{"Dav št", "Rac st", "Rac dat", "Rac ura", "PE id", "Blag id", "Kupec", "IŠ za DDV", "Rac znesek", "Rac 9,5% DDV", "Rac 22% DDV", "Plac got", "Plac kart", "Plac ostalo", "Sprem dat", "Sprem ura", "Sprem st", "Sprem id", "Sprem razlog", "Sprem upor", "Sprem oseba", "Rac opombe"};
    }

    @Override
    String getFileName() {
        return HEADERS_FILE_NAME;
    }

    @Override
    String getMetaFileName() {
        return HEADERS_META_FILE_NAME;
    }

    @Override
    void printLine(Zdavp2fInvoiceSnapshot snapshot, int numberAndStornaInvoices) {
        // Text fields go through removeForbiddenCharacters so they cannot add delimiters or line
        // breaks.
        exporter.add(removeForbiddenCharacters(getVendorVatNumber()));//Dav št
        exporter.add(removeForbiddenCharacters(snapshot.getNumber()));//Rac st
        exporter.add(DATE_FORMAT.format(snapshot.getInvoiceTimestamp()));//Rac dat
        exporter.add(TIME_FORMAT.format(snapshot.getInvoiceTimestamp()));//Rac ura
        exporter.add(removeForbiddenCharacters(snapshot.getVendorName()));//PE id
        exporter.add(removeForbiddenCharacters(snapshot.getWorkstationName()));//Blag id
        // Purchaser name is cut to 50 characters and VAT id to 20, after cleaning.
        exporter.add(StringUtils.trunc(removeForbiddenCharacters(snapshot.getPurchaserName()), 50));//Kupec
        exporter.add(StringUtils.trunc(removeForbiddenCharacters(snapshot.getPurchaserVatId()), 20));//IŠ za DDV
        BigDecimal grossTotal = snapshot.getGrossTotal().getAmount();
        // Blank rather than zero when isAmountShown is false; the payment columns follow
        // isPaymentAmountShown separately.
        exporter.add(snapshot.isAmountShown() ? formatDecimal(grossTotal) : "");//Rac znesek
        exporter.add(snapshot.isAmountShown() ? formatDecimal(snapshot.getLoVatTotal().getAmount()) : "");//Rac 9,5% DDV
        exporter.add(snapshot.isAmountShown() ? formatDecimal(snapshot.getHiVatTotal().getAmount()) : "");//Rac 22% DDV
        exporter.add(snapshot.isPaymentAmountShown() ? formatDecimal(snapshot.getCashPayment().getAmount()) : "");//Plac got
        exporter.add(snapshot.isPaymentAmountShown() ? formatDecimal(snapshot.getCardPayment().getAmount()) : "");//Plac kart
        exporter.add(snapshot.isPaymentAmountShown() ? formatDecimal(snapshot.getOtherPayment().getAmount()) : "");//Plac ostalo
        // Both branches add eight fields, keeping every row at 22 columns: 14 before this point
        // plus 8.
        if (!snapshot.isAmendSnapshot()) {
            //polja za popravek, prazna
            for (int i = 0; i < 8; i++) {
                exporter.add("");
            }
        } else {
            exporter.add(DATE_FORMAT.format(snapshot.getAmendTimestamp()));//Sprem dat
            exporter.add(TIME_FORMAT.format(snapshot.getAmendTimestamp()));//Sprem ura
            // Running count of amend snapshots from printLines, so the second amend row in an
            // export shows 2.
            exporter.add(String.valueOf(numberAndStornaInvoices));//Sprem st
            exporter.add(snapshot.getAmendType());//Sprem id
            exporter.add(StringUtils.trunc(removeForbiddenCharacters(StringUtils.emptyIfNull(snapshot.getAmendReason())), 50));//Sprem razlog
            exporter.add(removeForbiddenCharacters(snapshot.getAmendPersonUsername()));//Sprem upor
            exporter.add(removeForbiddenCharacters(snapshot.getAmendPersonFullName()));//Sprem oseba
            // The remarks column stays empty on amend rows too.
            exporter.add("");//Rac opombe
        }
        handlePrintLine();
    }

}
