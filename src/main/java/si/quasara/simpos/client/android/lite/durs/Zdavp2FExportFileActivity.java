/*
 * Writes the tax administration export for the activity's date interval. It opens a header writer
 * and a line writer on the same file and prints both headers with the interval start date. For
 * each invoice order in the interval, it turns the order into snapshots and passes them to both
 * writers. It then writes each writer's meta file, and both writers are closed whether writing
 * succeeds or fails.
 */
package si.quasara.simpos.client.android.lite.durs;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.UnsupportedEncodingException;

import si.quasara.simpos.client.android.VendorProvider;
import si.quasara.simpos.client.android.data.Vendor;
import si.quasara.simpos.client.android.data.order.ClosingDocumentType;
import si.quasara.simpos.client.android.data.order.Order;
import si.quasara.simpos.client.android.db.OrderEntityManager;
import si.quasara.simpos.client.android.db.OrderEntityManagerFilter;
import si.quasara.simpos.client.android.lite.TaxAdministrationExportActivity;

public class Zdavp2FExportFileActivity extends TaxAdministrationExportActivity {

    @Override
    protected void writeData(File file) throws FileNotFoundException, UnsupportedEncodingException {
        Vendor vendor = VendorProvider.getVendor(this);

        DursWriter invoiceHeaderWriter = Zdavp2WriterFactory.getHeaderWriter(file, vendor.getTaxNumber(), this);
        DursWriter invoiceLineWriter;
        // If creating the line writer fails, the header writer is closed before the failure
        // propagates, because the finally block below does not yet cover it.
        try {
            invoiceLineWriter = Zdavp2WriterFactory.getLineWriter(file, vendor.getTaxNumber(), this);
        } catch (Throwable t) {
            invoiceHeaderWriter.close();
            throw t;
        }

        try {
            Zdavp2fSnapshotsGenerator zdavp2fSnapshotsGenerator = new Zdavp2fSnapshotsGenerator(this);

            // Both headers are printed before writeSnapshots so they come before any record lines.
            invoiceHeaderWriter.printHeader(dateInterval.getFromTimestamp().toJavaDate());
            invoiceLineWriter.printHeader(dateInterval.getFromTimestamp().toJavaDate());

            writeSnapshots(vendor, invoiceHeaderWriter, invoiceLineWriter, zdavp2fSnapshotsGenerator);

            invoiceHeaderWriter.writeMetaFile(dateInterval, vendor.getTaxNumber());
            invoiceLineWriter.writeMetaFile(dateInterval, vendor.getTaxNumber());
        } finally {
            invoiceHeaderWriter.close();
            invoiceLineWriter.close();
        }
    }

    private void writeSnapshots(Vendor vendor, DursWriter invoiceHeaderWriter,
                                DursWriter invoiceLineWriter, Zdavp2fSnapshotsGenerator zdavp2fSnapshotsGenerator) {

        // Each order yields all its snapshots, that is its payment groups plus a void record when
        // it is voided. The header writer and the line writer receive the same collection, header
        // writer first.
        for (Order order : new OrderEntityManager(this).findAll(
                new OrderEntityManagerFilter(ClosingDocumentType.INVOICE, dateInterval, ""))) {
            Zdavp2fInvoiceSnapshots snapshots = zdavp2fSnapshotsGenerator.generate(order, vendor);

            invoiceHeaderWriter.printLines(snapshots);
            invoiceLineWriter.printLines(snapshots);
        }
    }

    @Override
    protected String getFileNamePrefix() {
        return "FURS_IZVOZ_";
    }

}
