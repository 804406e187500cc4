/*
 * Builds a sales journal CSV for the orders closed within the inherited dateInterval and passes it
 * to SalesJournalWritter. writeData loads the closed orders. generateRows turns each order into
 * one row per line item, and invoices also get a summary row with the document number, sales agent
 * and payment totals. The writer then sorts and prints the rows. The File given to writeData is
 * passed to the writer as its output folder, and the writer names the file inside it.
 */
package si.quasara.simpos.client.android.lite.salesjournal;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import si.quasara.android.commons.data.Price;
import si.quasara.simpos.client.android.core.I18n;
import si.quasara.simpos.client.android.data.Party;
import si.quasara.simpos.client.android.data.order.ClosingDocumentType;
import si.quasara.simpos.client.android.data.order.Line;
import si.quasara.simpos.client.android.data.order.Order;
import si.quasara.simpos.client.android.data.payment.Payment;
import si.quasara.simpos.client.android.db.OrderEntityManager;
import si.quasara.simpos.client.android.lite.TaxAdministrationExportActivity;

public class SalesJournalExportFileActivity extends TaxAdministrationExportActivity {

    @Override
    protected void writeData(File file) throws FileNotFoundException, UnsupportedEncodingException {
        List<Order> orders = new OrderEntityManager(this).findClosed(dateInterval);

        new SalesJournalWritter(file).write(generateRows(orders));
    }

    /**
     * Rows come out grouped per order, in the order of the input list. The writer re-sorts them,
     * so this order only decides the sequence of rows that compare equal.
     */
    private List<SalesJournalRow> generateRows(List<Order> orders) {
        List<SalesJournalRow> rows = new ArrayList<SalesJournalRow>();

        for (Order order : orders) {
            Date timestamp = order.getClosingTimestamp().toJavaDate();
            String orderNumber = order.getNumber();

            for (Line line : order.getLines()) {
                Price total = line.getTotal();

                // Every line row takes the order's closing timestamp and number, so all rows of
                // one order share the keys that compareTo sorts on first. The unit price and the
                // totals use the discounted gross figures.
                SalesJournalRow row = new SalesJournalRow(
                        timestamp,
                        orderNumber,
                        line.getName(),
                        line.getUnitPrice().getDiscountedGrossPrice(),
                        line.getQuantity(),
                        total.getDiscountedGrossPrice(),
                        total.getTaxRate(),
                        total.getDiscountedNetPrice(),
                        total.getTax(),
                        getLineType(order)
                );
                rows.add(row);
            }

            // Only invoices get a summary row. For any other closing document type, the journal
            // holds just the line rows.
            if (order.getClosingDocumentType() == ClosingDocumentType.INVOICE) {
                Party salesAgent = order.getSalesAgent();
                // A missing agent becomes an empty name rather than null.
                String salesAgentName = salesAgent == null? "" : salesAgent.getName();
                SalesJournalRow.PaymentSummaries payments = new SalesJournalRow.PaymentSummaries();

                // Payments with the same method are summed into one amount by addPayment. For
                // example, two cash payments of 5 and 7 give a single cash cell of 12.
                for (Payment p : order.getPayments()) {
                    payments.addPayment(p.getMethod(), p.getAmount());
                }

                SalesJournalRow row = new SalesJournalRow(
                        timestamp,
                        orderNumber,
                        order.getClosingDocumentNumber(),
                        salesAgentName,
                        payments,
                        getDocumentType(order)
                );
                rows.add(row);
            }
        }

        return rows;
    }

    private String getDocumentType(Order order) {
        return I18n.i18n(this, order.getClosingDocumentType());
    }

    /**
     * Lines of an invoice are labelled with the fixed text "Verkauf". Lines of any other closing
     * document type carry the localized name of that type, the same text that getDocumentType
     * gives the invoice summary row.
     */
    private String getLineType(Order order) {
        if (order.getClosingDocumentType() == ClosingDocumentType.INVOICE) {
            return "Verkauf";
        }

        return getDocumentType(order);
    }

    @Override
    protected String getFileNamePrefix() {
        return "FINANZ_JOURNAL_";
    }
}
