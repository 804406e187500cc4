/*
 * Holds one row of the sales journal in one of two shapes. A line row has product, quantity, price
 * and tax figures; a document row has the closing document number, the sales agent and per-method
 * payment totals. Fields that a shape does not set stay null, and the writer prints null fields as
 * empty cells. compareTo defines the order into which the writer sorts rows before printing.
 */
package si.quasara.simpos.client.android.lite.salesjournal;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import si.quasara.android.commons.data.DocumentNumber;
import si.quasara.android.commons.data.Money;
import si.quasara.android.commons.data.Quantity;
import si.quasara.android.commons.data.TaxRate;
import si.quasara.simpos.client.android.data.payment.PaymentMethod;

public class SalesJournalRow implements Comparable<SalesJournalRow> {

    /**
     * Sums payment amounts per PaymentMethod. A method with no payments is absent from the map
     * rather than mapped to zero.
     */
    public static class PaymentSummaries {

        private Map<PaymentMethod, Money> payments = new HashMap<PaymentMethod, Money>();

        public void addPayment(PaymentMethod method, Money amount) {
            Money existing = payments.get(method);
            // The first amount for a method is stored as given. Each later one replaces it with
            // the result of existing.add(amount), so 10 followed by 2.5 leaves 12.5.
            payments.put(method, existing == null ? amount : existing.add(amount));
        }

        public Money getPaymentAmount(PaymentMethod method) {
            // Returns null for a method that was never added, which the writer prints as an empty
            // cell.
            return payments.get(method);
        }

        public Set<PaymentMethod> getMethods() {
            // Returns the map's key set view in HashMap order. The writer gathers these keys into
            // a sorted set before using them as columns.
            return payments.keySet();
        }

        /**
         * Builds a new summary with every amount negated and leaves this one unchanged, so cash 12
         * becomes cash -12 in the copy.
         */
        public PaymentSummaries negate() {
            PaymentSummaries summaries = new PaymentSummaries();

            for(Map.Entry<PaymentMethod, Money> entry : payments.entrySet()) {
                summaries.addPayment(entry.getKey(), entry.getValue().negate());
            }

            return summaries;
        }
    }

    private Date timestamp;
    private String orderNumber;
    private String productTypeName;
    private Money grossPricePerUnit;
    private Quantity quantity;
    private Money grossValue;
    private TaxRate taxRate;
    private Money netValue;
    private Money taxValue;
    private String type;
    private DocumentNumber documentNumber;
    private String salesAgentName;
    private PaymentSummaries payments;

    /**
     * Document-row constructor. It delegates the shared fields to the five-argument constructor,
     * then attaches the payment summary, which the writer spreads over the payment-method columns.
     */
    public SalesJournalRow(Date timestamp, String orderNumber, DocumentNumber closingDocumentNumber, String salesAgentName, PaymentSummaries payments, String type) {
        this(timestamp, orderNumber, closingDocumentNumber, salesAgentName, type);
        this.payments = payments;
    }

    /**
     * Document row without payments. payments stays null, so the writer fills every payment column
     * with an empty cell.
     */
    public SalesJournalRow(Date timestamp, String orderNumber, DocumentNumber closingDocumentNumber, String salesAgentName, String type) {
        this.timestamp = timestamp;
        this.orderNumber = orderNumber;
        this.documentNumber = closingDocumentNumber;
        this.salesAgentName = salesAgentName;
        this.type = type;
    }

    /**
     * Line-row constructor; documentNumber, salesAgentName and payments stay null.
     */
    public SalesJournalRow(Date timestamp, String orderNumber, String productTypeName, Money grossPricePerUnit, Quantity quantity, Money grossValue, TaxRate taxRate, Money netValue, Money taxValue, String type) {
        this.timestamp = timestamp;
        this.orderNumber = orderNumber;
        this.productTypeName = productTypeName;
        this.grossPricePerUnit = grossPricePerUnit;
        this.quantity = quantity;
        this.grossValue = grossValue;
        this.taxRate = taxRate;
        this.netValue = netValue;
        this.taxValue = taxValue;
        this.type = type;
    }

    public String getType() {
        return type;
    }

    public Date getTimestamp() {
        return timestamp;
    }

    public String getOrderNumber() {
        return orderNumber;
    }

    public String getProductName() {
        return productTypeName;
    }

    public Money getGrossPricePerUnit() {
        return grossPricePerUnit;
    }

    public Quantity getQuantity() {
        return quantity;
    }

    public Money getGrossTotal() {
        return grossValue;
    }

    public TaxRate getTaxRate() {
        return taxRate;
    }

    public DocumentNumber getDocumentNumber() {
        return documentNumber;
    }

    public Money getNetTotal() {
        return netValue;
    }

    public Money getTaxTotal() {
        return taxValue;
    }

    public String getSalesAgentName() {
        return salesAgentName;
    }

    public PaymentSummaries getPayments() {
        return payments;
    }

    /**
     * Orders rows by timestamp, then by order number. Within the same order, a row carrying a
     * document number goes ahead of a row without one, so an invoice's summary row precedes its
     * line rows. Two rows without document numbers compare equal, and the stable Collections.sort
     * keeps their input order. Timestamp and order number must be non-null, or the comparison
     * throws NullPointerException.
     */
    @Override
    public int compareTo(SalesJournalRow another) {
        int result = getTimestamp().compareTo(another.getTimestamp());
        if (result == 0) {
            result = getOrderNumber().compareTo(another.getOrderNumber());

            if (result == 0) {
                if (getDocumentNumber() == null && another.getDocumentNumber() == null) {
                    return 0;
                } else {
                    return getDocumentNumber() == null ? 1 : -1;
                }
            }
        }

        return result;
    }

}
