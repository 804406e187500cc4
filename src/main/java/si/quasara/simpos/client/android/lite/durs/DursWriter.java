/*
 * Writes one export file: a header row for a start date, data rows from invoice snapshots, then
 * closing and a meta file for a period and VAT number.
 */
package si.quasara.simpos.client.android.lite.durs;

import java.io.FileNotFoundException;
import java.io.UnsupportedEncodingException;
import java.util.Date;

import si.quasara.android.commons.datetime.DateTimeInterval;

public interface DursWriter {

    void printHeader(Date startDate);

    void printLines(Zdavp2fInvoiceSnapshots snapshots);

    void close();

    void writeMetaFile(DateTimeInterval interval, String vendorVatNumber) throws FileNotFoundException, UnsupportedEncodingException;
}
