/*
 * Models a point-of-sale receipt for reactivation: type, issue time, number, sale lines, payments,
 * void state, linked invoice, agent, purchaser and fiscalization data. Lines and payments are
 * built up through add calls on lists that exist from construction, and invoice status is derived
 * from the invoice reference or the purchaser reference.
 */
package si.quasara.simpos.client.android.cloud.data.reactivation;

import java.util.ArrayList;
import java.util.List;

import si.quasara.android.commons.data.DocumentNumber;
import si.quasara.android.commons.datetime.Timestamp;
import si.quasara.simpos.client.android.cloud.data.DocumentReference;
import si.quasara.simpos.client.android.cloud.data.Entity;
import si.quasara.simpos.client.android.cloud.data.FiscalizationData;
import si.quasara.simpos.client.android.cloud.data.PartyReference;
import si.quasara.simpos.client.android.cloud.data.Payment;
import si.quasara.simpos.client.android.cloud.data.PosReceiptType;
import si.quasara.simpos.client.android.data.Party;

public class SimplePosReceipt extends Entity<String> {
  private DocumentReference posRecord;
  /**
   * A new receipt counts as a sales receipt until setType changes it.
   */
  private PosReceiptType type = PosReceiptType.SALES_RECEIPT;
  private Timestamp issueTimestamp;
  private DocumentNumber number;
  /**
   * Both lists start empty and have no setters, and their getters hand out the live lists, so
   * changes made through getLines or getPayments change this receipt.
   */
  private List<SimpleLine> lines = new ArrayList<>();
  private List<Payment> payments = new ArrayList<>();

  private boolean voided;

  private String voidReason;

  private DocumentReference invoiceReference;
  private PartyReference salesAgentReference;
  private String servicePointName;
  private String comment;
  private PartyReference purchaserReference;

  /**
   * Starts as an empty object, but the setter accepts null, so callers cannot assume it is
   * non-null after a set.
   */
  private FiscalizationData fiscalizationData=new FiscalizationData();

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

  public List<SimpleLine> getLines() {
    return lines;
  }


  /**
   * Looks only at lines, so a receipt with payments but no lines still counts as empty.
   */
  public boolean isEmpty() {
    return lines.isEmpty();
  }

  public void add(SimpleLine line) {
    lines.add(line);
  }

  /**
   * Removes by index from the underlying ArrayList, so a position outside zero to size minus one
   * throws IndexOutOfBoundsException.
   */
  public void remove(int position) {
    lines.remove(position);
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
   * Gives the same result as hasInvoice, under a get-prefixed name.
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

  public void add(Payment payment) {
    this.payments.add(payment);
  }


  public PartyReference getPurchaserReference() {
    return purchaserReference;
  }

  /**
   * Builds the key as the type's plural string, a slash, then the number's string form; for
   * example, plural "A" and number "17" give "A/17". Returns null when either argument is null.
   */
  public static String getId(PosReceiptType type, DocumentNumber number) {
    if (type != null && number != null) {
      return type.toPluralString() + "/" + number;
    }
    return null;
  }

  public void setType(PosReceiptType type) {
    this.type = type;
  }

  /**
   * A purchaser whose id is null also passes, because equals on the null party's id returns false
   * against null.
   */
  public boolean isOriginalInvoice() {
    // an invoice has a purchaser other than the null party
    return getPurchaserReference() != null && !Party.NULL.getId().equals(getPurchaserReference().getId());
  }

  public FiscalizationData getFiscalizationData() {
    return fiscalizationData;
  }

  public void setFiscalizationData(FiscalizationData fiscalizationData) {
    this.fiscalizationData = fiscalizationData;
  }

  /**
   * Returns the comment field, so setting a comment also sets the description.
   */
  public String getDescription() {
    return comment;
  }

  /**
   * Returns false for every receipt.
   */
  public boolean isRememberAddress() {
    return false;
  }
}
