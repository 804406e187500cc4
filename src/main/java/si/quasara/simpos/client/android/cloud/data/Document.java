/*
 * Models a business document identified by its type and number. The entity id is derived from
 * these two values by the static getId. It keeps lines, payments, dates, references to other
 * documents and void status. Totals are computed on demand by summing the discounted prices of the
 * lines. Getters for lines and related documents return the live lists, so callers that change
 * them change the document.
 */
package si.quasara.simpos.client.android.cloud.data;

import java.util.ArrayList;
import java.util.List;

import si.quasara.android.commons.data.DocumentNumber;
import si.quasara.android.commons.data.Money;
import si.quasara.android.commons.datetime.Date;
import si.quasara.android.commons.json.DocumentNumberTypeAdapter;
import si.quasara.simpos.client.android.data.Party;
import si.quasara.simpos.client.android.data.order.Line;
import si.quasara.simpos.client.android.data.payment.Payment;

public class Document extends Entity<String> {
    private static final long serialVersionUID = 0L;

    private DocumentType type;
    private DocumentNumber number;
    /**
     * Starts as the Party.NULL object rather than null, so getCustomer returns it until a customer
     * is set.
     */
    private Party customer = Party.NULL;
    /**
     * Same pattern as customer, using the PartyReference.NULL object.
     */
    private PartyReference salesAgent = PartyReference.NULL;
    private List<Line> lines = new ArrayList<>();
    private List<Payment> payments = new ArrayList<>();
    private boolean hasPosReceipt;
    private Date issueDate;
    private Date supplyDate;
    private Date dueDate;
    private Date receivedDate;
    private WorkstationReference workstation;
    private DocumentNumber referencedDocumentNumber1;
    private DocumentNumber referencedDocumentNumber2;
    private List<DocumentReference> relatedDocuments = new ArrayList<>();
    private boolean voided;
    private String voidReason;
    private String comment;
    private String description;
    private boolean rememberAddress;

    /**
     * Leaves type, number and id unset.
     */
    protected Document() {
    }

    public Document(DocumentType type, DocumentNumber number) {
        // The id is fixed here; with a null number getId returns null, so the entity has no id.
        super(getId(type, number));
        this.type = type;
        this.number = number;
    }

    public DocumentType getType() {
        return type;
    }

    public Party getCustomer() {
        return customer;
    }

    public void setCustomer(Party customer) {
        this.customer = customer;
    }

    public PartyReference getSalesAgent() {
        return salesAgent;
    }

    public void setSalesAgent(PartyReference salesAgent) {
        this.salesAgent = salesAgent;
    }

    /**
     * returns orderLines
     */
    public List<Line> getLines() {
        return lines;
    }

    public boolean isEmpty() {
        return lines.isEmpty();
    }

    /**
     * Appends to the end of the line list; pos in remove and replace counts from 0 in this order.
     */
    public void add(Line news) {
        lines.add(news);
    }

    public void addPayment(Payment aPayment) {
        payments.add(aPayment);
    }

    /**
     * An index outside 0 to size-1 throws IndexOutOfBoundsException from the list.
     */
    public void remove(int pos) {
        lines.remove(pos);
    }

    public void setIssueDate(Date issueDate) {
        this.issueDate = issueDate;
    }

    public Date getIssueDate() {
        return issueDate;
    }

    public Date getReceivedDate() {
        return receivedDate;
    }

    public void setReceivedDate(Date receivedDate) {
        this.receivedDate = receivedDate;
    }

    public Date getSupplyDate() {
        return supplyDate;
    }

    public void setSupplyDate(Date supplyDate) {
        this.supplyDate = supplyDate;
    }

    public Date getDueDate() {
        return dueDate;
    }

    public void setDueDate(Date dueDate) {
        this.dueDate = dueDate;
    }

    public WorkstationReference getWorkstation() {
        return workstation;
    }

    public void setWorkstation(WorkstationReference workstation) {
        this.workstation = workstation;
    }

    /**
     * Adds each line's discounted net price to a running sum; with no lines the result is
     * Money.zero(). The assignment keeps the value returned by add, for example 10.00 + 5.50 gives
     * 15.50.
     */
    public Money getNetTotal() {
        Money sum = Money.zero();
        for (Line line : this.lines) {
            sum = sum.add(line.getTotal().getDiscountedNetPrice());
        }
        return sum;
    }

    /**
     * Same summation as getNetTotal, but over discounted gross prices.
     */
    public Money getGrossTotal() {
        Money sum = Money.zero();
        for (Line line : this.lines) {
            sum = sum.add(line.getTotal().getDiscountedGrossPrice());
        }
        return sum;
    }

    public DocumentNumber getNumber() {
        return this.number;
    }

    public DocumentNumber getReferencedDocumentNumber1() {
        return referencedDocumentNumber1;
    }

    public void setReferencedDocumentNumber1(DocumentNumber referencedDocumentNumber) {
        this.referencedDocumentNumber1 = referencedDocumentNumber;
    }

    public DocumentNumber getReferencedDocumentNumber2() {
        return referencedDocumentNumber2;
    }

    public void setReferencedDocumentNumber2(DocumentNumber referencedDocumentNumber) {
        this.referencedDocumentNumber2 = referencedDocumentNumber;
    }

    public List<DocumentReference> getRelatedDocuments() {
        return relatedDocuments;
    }

    /**
     * The reference takes the related document's type and number; if that document has no number
     * yet, the reference id is null.
     */
    public void addRelatedDocument(Document relatedDocument, DocumentRelationshipType relationshipType) {
        DocumentReference relatedDocumentReference = new DocumentReference(relatedDocument, relationshipType);
        getRelatedDocuments().add(relatedDocumentReference);
    }

    /**
     * A document counts as issued once it has a number.
     */
    public boolean isIssued() {
        return number != null;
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

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    @Override
    public String toString() {
        return getType() + " " + getId() + " (" + (number == null ? "no-number-yet" : "") + "; " + lines.size() + " lines)";
    }

    public void replace(int pos, Line line) {
        lines.set(pos, line);
    }

    /**
     * Both this date and the stock-changing date are currently the issue date.
     */
    public Date getServiceRenderedDate() {
        return getIssueDate();
    }

    public boolean isSignatureNecessary() {
        return getType().isSignatureNecessary();
    }

    public Date getStockChangingDate() {
        return getIssueDate();
    }

    public String getTypeAndNumber() {
        return getType() + " " + getNumber();
    }

    /**
     * Returns null when either part is missing. Otherwise it joins the type's plural string and
     * the adapter's text of the number with a slash.
     */
    public static String getId(DocumentType type, DocumentNumber number) {
        DocumentNumberTypeAdapter numberTypeAdapter = new DocumentNumberTypeAdapter();
        if (type == null || number == null) {
            return null;
        }

        return type.toPluralString() + "/" + numberTypeAdapter.toString(number);
    }
}
