/*
 * A point-of-sale receipt made up of a document number, an issue timestamp, lines, payments, void
 * state, a sales agent, a purchaser, links to a record and an invoice, and fiscalization data. Its
 * ID is built from the type and number as the type's plural string, then "/", then the number.
 * PosReceiptReference builds its ID through the same getId method. Totals are not stored but
 * summed over the lines on each call. Several getters near the end only re-expose other fields or
 * return fixed values.
 */
package si.quasara.simpos.client.android.cloud.data;

import java.util.ArrayList;
import java.util.List;

import si.quasara.android.commons.data.DocumentNumber;
import si.quasara.android.commons.data.Money;
import si.quasara.android.commons.datetime.Date;
import si.quasara.android.commons.datetime.Timestamp;
import si.quasara.simpos.client.android.data.Party;

public class PosReceipt extends Entity<String> implements PaperDocument {
    private DocumentNumber number;
    private Timestamp issueTimestamp;
    /**
     * Lines and payments start as empty lists. getLines and getPayments return these same lists,
     * so changes callers make through them alter the receipt.
     */
    private List<Line> lines = new ArrayList<>();
    private PartyReference salesAgentReference;
    private String comment;
    private List<Payment> payments = new ArrayList<>();
    private boolean voided;
    private String voidReason;
    private DocumentReference posRecord;
    /**
     * Used as the type when the no-argument constructor runs.
     */
    private PosReceiptType type = PosReceiptType.SALES_RECEIPT;
    private Party purchaser;
    private DocumentReference invoiceReference;
    private String servicePointName;
    /**
     * Starts non-null, but setFiscalizationData accepts null.
     */
    private FiscalizationData fiscalizationData = new FiscalizationData();

    public PosReceipt() {
    }

    /**
     * The ID is fixed here from type and number. Later setType or setNumber calls leave it
     * unchanged.
     */
    public PosReceipt(PosReceiptType type, DocumentNumber number) {
        super(getId(type, number));
        this.type = type;
        this.number = number;
    }

    /**
     * getServiceRenderedDate and getDueDate need this timestamp, and this is the only constructor
     * that sets it.
     */
    public PosReceipt(PosReceiptType type, DocumentNumber number, Timestamp timestamp) {
        this(type, number);
        setIssueTimestamp(timestamp);
    }

    public DocumentReference getPosRecord() {
        return posRecord;
    }

    public void setPosRecord(DocumentReference posRecord) {
        this.posRecord = posRecord;
    }

    public PosReceiptType getType() {
        return type;
    }

    public Timestamp getIssueTimestamp() {
        return issueTimestamp;
    }

    public void setIssueTimestamp(Timestamp issueTimestamp) {
        this.issueTimestamp = issueTimestamp;
    }

    public DocumentNumber getNumber() {
        return number;
    }

    public void setNumber(DocumentNumber number) {
        this.number = number;
    }

    @Override
    public List<Line> getLines() {
        return lines;
    }

    @Override
    public boolean isEmpty() {
        return lines.isEmpty();
    }

    public void add(Line line) {
        lines.add(line);
    }

    /**
     * Removes by position. An index outside 0 to size minus 1 makes List.remove throw
     * IndexOutOfBoundsException.
     */
    public void remove(int index) {
        lines.remove(index);
    }

    /**
     * Adds each line's discounted net, starting from ZERO, so an empty receipt gives ZERO. For
     * example, lines of 10.00 and 5.50 give 15.50.
     */
    public Money getNetTotal() {
        Money total = Money.ZERO;
        for (Line line : lines) {
            total = total.add(line.getTotal().getDiscountedNet());
        }
        return total;
    }

    /**
     * Same summation over each line's tax.
     */
    public Money getTaxTotal() {
        Money total = Money.ZERO;
        for (Line line : lines) {
            total = total.add(line.getTotal().getTax());
        }
        return total;
    }

    /**
     * Same summation over each line's discounted gross.
     */
    public Money getGrossTotal() {
        Money total = Money.ZERO;
        for (Line line : lines) {
            total = total.add(line.getTotal().getDiscountedGross());
        }
        return total;
    }

    public boolean isVoided() {
        return voided;
    }

    public void setVoided(boolean voided) {
        this.voided = voided;
    }

    public String getVoidReason() {
        return voidReason;
    }

    public void setVoidReason(String voidReason) {
        this.voidReason = voidReason;
    }

    public DocumentReference getInvoiceReference() {
        return invoiceReference;
    }

    public void setInvoiceReference(DocumentReference invoiceReference) {
        this.invoiceReference = invoiceReference;
    }

    public boolean hasInvoice() {
        return invoiceReference != null;
    }

    /**
     * Returns the same result as hasInvoice, under a get-prefixed name.
     */
    public boolean getHasInvoice() {
        return invoiceReference != null;
    }

    public PartyReference getSalesAgentReference() {
        return salesAgentReference;
    }

    public void setSalesAgentReference(PartyReference salesAgentReference) {
        this.salesAgentReference = salesAgentReference;
    }

    public String getServicePointName() {
        return servicePointName;
    }

    public void setServicePointName(String servicePointName) {
        this.servicePointName = servicePointName;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public List<Payment> getPayments() {
        return payments;
    }

    /**
     * Overloads add for payments. Payments are appended in call order, and payments with the same
     * method are not merged.
     */
    public void add(Payment payment) {
        payments.add(payment);
    }

    public void setPurchaser(Party purchaser) {
        this.purchaser = purchaser;
    }

    public Party getPurchaser() {
        return purchaser;
    }

    /**
     * Builds a new PartyReference from the purchaser on each call, or returns null when there is
     * no purchaser.
     */
    public PartyReference getPurchaserReference() {
        return purchaser == null ? null : new PartyReference(purchaser);
    }

    /**
     * Returns null if either part is null. Otherwise, for example, WRITE_OFF with number N gives
     * "writeOffs/" followed by N's string form.
     */
    public static String getId(PosReceiptType type, DocumentNumber number) {
        return type == null || number == null ? null : type.toPluralString() + "/" + number;
    }

    public void setType(PosReceiptType type) {
        this.type = type;
    }

    /**
     * True only when a purchaser is set and it does not equal Party.NULL.
     */
    public boolean isOriginalInvoice() {
        return getPurchaser() != null && !Party.NULL.equals(getPurchaser());
    }

    public FiscalizationData getFiscalizationData() {
        return fiscalizationData;
    }

    public void setFiscalizationData(FiscalizationData fiscalizationData) {
        this.fiscalizationData = fiscalizationData;
    }

    /**
     * Returns POS_RECEIPT whatever the type field holds.
     */
    public DocumentType getDocumentType() {
        return DocumentType.POS_RECEIPT;
    }

    public Party getCustomer() {
        return getPurchaser();
    }

    public PartyReference getSalesAgent() {
        return getSalesAgentReference();
    }

    /**
     * Throws NullPointerException if issueTimestamp was never set. getDueDate below behaves the
     * same way.
     */
    public Date getServiceRenderedDate() {
        return getIssueTimestamp().toDate();
    }

    /**
     * Always false.
     */
    public boolean isRememberAddress() {
        return false;
    }

    public Date getDueDate() {
        return getIssueTimestamp().toDate();
    }

    public String getDescription() {
        return comment;
    }

    /**
     * Always null.
     */
    public Date getReceivedDate() {
        return null;
    }
}
