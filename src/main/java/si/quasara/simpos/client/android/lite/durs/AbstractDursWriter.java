/*
 * Base for writers that export invoice snapshots as semicolon-delimited text rows in windows-1250
 * encoding, plus a companion meta file. Subclasses name the files and header fields and, in
 * printLine, fill exporter with one row's fields. handlePrintLine then writes that row and keeps
 * the count and samples used by writeMetaFile. Calls go header first, then lines. writeMetaFile
 * reports whatever rows have passed through handlePrintLine by the time it is called, and close
 * releases the main file.
 */
package si.quasara.simpos.client.android.lite.durs;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.text.DateFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Queue;

import si.quasara.android.commons.datetime.DateTimeInterval;
import si.quasara.android.commons.utils.TextExporter;

public abstract class AbstractDursWriter implements DursWriter {

    /**
     * Shared row buffer: subclasses add fields, and handlePrintLine or printHeader turns them into
     * one line and clears it.
     */
    TextExporter exporter;
    private final File outputFolder;
    private final PrintWriter writer;
    /**
     * Counts data rows only; the header row is not included.
     */
    private long lineCounter = 0;
    /**
     * First ten data rows, kept for the meta file.
     */
    private List<String> first10Rows = new ArrayList<String>();
    /**
     * Sliding window holding the ten most recent data rows.
     */
    private Queue<String> last10Rows = new LinkedList<String>();
    private String vendorVatNumber;
    private static final String OUTPUT_FILE_ENCODING = "windows-1250";
    /**
     * Day, month and four-digit year with no separators.
     */
    static final DateFormat DATE_FORMAT = new SimpleDateFormat("ddMMyyyy");

    public AbstractDursWriter(File outputFolder, String vendorVatNumber) throws FileNotFoundException, UnsupportedEncodingException {
        this.outputFolder = outputFolder;
        this.vendorVatNumber = vendorVatNumber;
        exporter = new TextExporter();
        // getFileName is called from the base constructor, before subclass fields are set, so it
        // must not depend on instance state; an existing file of that name is truncated here.
        writer = new PrintWriter(new File(outputFolder, getFileName()), OUTPUT_FILE_ENCODING);
    }

    @Override
    public void close() {
        if (writer != null) {
            writer.close();
        }
    }

    @Override
    public void printHeader(Date startDate) {
        for (String fieldName : getFieldNames(startDate)) {
            exporter.add(fieldName);
        }
        // The header row goes straight to the file, bypassing handlePrintLine, so it is neither
        // counted nor sampled.
        writer.println(exporter.getRowAsSemicolonDelimited());
        exporter.clear();
    }

    abstract String[] getFieldNames(Date startDate);

    abstract String getFileName();

    @Override
    public void printLines(Zdavp2fInvoiceSnapshots invoiceSnapshots) {
        int numberAndStornaInvoices = 0;
        List<Zdavp2fInvoiceSnapshot> snapshots = invoiceSnapshots.getSnapshots();
        for (int i = 0; i < snapshots.size(); i++) {
            Zdavp2fInvoiceSnapshot snapshot = snapshots.get(i);
            // Example: snapshots normal, amend, normal, amend are passed counts 0, 1, 1, 2; the
            // count rises before printLine, so the first amend gets 1.
            if (snapshot.isAmendSnapshot()) {
                numberAndStornaInvoices++;
            }
            printLine(snapshot, numberAndStornaInvoices);
        }
    }

    abstract void printLine(Zdavp2fInvoiceSnapshot invoiceSnapshot, int numberAndStornaInvoices);

    /**
     * Call once after a subclass has added all fields of a row; clearing the buffer keeps this
     * row's fields out of the next one.
     */
    void handlePrintLine() {
        String line = exporter.getRowAsSemicolonDelimited();
        exporter.clear();
        writer.println(line);
        lineCounter++;
        if (first10Rows.size() < 10) {
            first10Rows.add(line);
        }
        // With 25 rows, first10Rows ends up with rows 1 to 10 and last10Rows with rows 16 to 25;
        // with 5 rows both hold the same five.
        last10Rows.add(line);
        if (last10Rows.size() > 10) {
            last10Rows.poll();
        }
    }

    @Override
    public void writeMetaFile(DateTimeInterval periodInDays, String vendorVatNumber) throws FileNotFoundException, UnsupportedEncodingException {
        // Lines below use the vendorVatNumber argument, not the one given to the constructor.
        PrintWriter metaWriter = new PrintWriter(new File(outputFolder, getMetaFileName()), OUTPUT_FILE_ENCODING);
        try {
            metaWriter.println("Meta podatki za datoteko: " + getFileName());
            metaWriter.println();
            metaWriter.println("Davčna številka zavezanca: " + vendorVatNumber);
            metaWriter.println("Podatki za obdobje: " + periodInDays.toString());
            metaWriter.println("Število vrstic v datoteki: " + lineCounter);
            metaWriter.println();
            metaWriter.println();

            metaWriter.println("Prvih 10 vrstic datoteke:");
            metaWriter.println();
            for (String line : first10Rows) {
                metaWriter.println(line);
            }
            metaWriter.println();
            metaWriter.println();
            metaWriter.println("Zadnjih 10 vrstic datoteke:");
            metaWriter.println();
            for (String line : last10Rows) {
                metaWriter.println(line);
            }
            metaWriter.println();
        } finally {
            // Closed in finally so the meta file is released even if a write throws.
            metaWriter.close();
        }

    }

    abstract String getMetaFileName();

    String getVendorVatNumber() {
        return vendorVatNumber;
    }

    String removeForbiddenCharacters(String s) {
        // Newlines become spaces and semicolons are dropped so a value cannot split the row; for
        // example "a;b\nc" becomes "ab c".
        return s.replace("\n", " ").replace(";", "");
    }

    static String formatDecimal(BigDecimal decimal) {
        return formatDecimal(decimal, 2);
    }

    static String formatDecimal(BigDecimal decimal, int maxDecimals) {
        // The Slovenian locale uses a comma as decimal separator and a period for grouping.
        NumberFormat numberFormat = NumberFormat.getInstance(new Locale("sl", "SI"));
        numberFormat.setMinimumFractionDigits(2);
        numberFormat.setMaximumFractionDigits(maxDecimals);
        if (null == decimal) {
            decimal = BigDecimal.ZERO;
        }
        // Removing periods strips grouping, so 1234.5 prints as 1234,50 and null prints as 0,00.
        return numberFormat.format(decimal).replace(".", "");
    }

}
