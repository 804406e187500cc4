/*
 * Builds the invoice body that InvoiceRequest wraps and Gson turns into FURS JSON. The constructor
 * sets the required fields and fills the payment amount from the invoice amount. Taxes per seller
 * are appended one entry at a time. Customer VAT number, special notes and reference invoices stay
 * null until their setters are called. Issue time is a Date, so its text form depends on how the
 * writing Gson instance formats dates.
 */
package si.quasara.simpos.client.android.fiscalisation.slo.data.json;

import com.google.gson.annotations.SerializedName;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class Invoice {

    @SerializedName(value = "TaxNumber")
    private long taxNumber;

    @SerializedName(value = "IssueDateTime")
    private Date issueDateTime;

    @SerializedName(value = "NumberingStructure")
    private NumberingStructure numberingStructure;

    @SerializedName(value = "InvoiceIdentifier")
    private InvoiceIdentifier invoiceIdentifier;

    @SerializedName(value = "CustomerVATNumber")
    private String customerVatNumber;

    @SerializedName(value = "InvoiceAmount")
    private BigDecimal invoiceAmount;

    /**
     * The whole invoice amount is paid, so it equals invoiceAmount.
     */
    @SerializedName(value = "PaymentAmount")
    private BigDecimal paymentAmount;

    @SerializedName(value = "TaxesPerSeller")
    private List<TaxesPerSeller> taxesPerSeller = new ArrayList<>();

    @SerializedName(value = "OperatorTaxNumber")
    private long operatorTaxNumber;

    @SerializedName(value = "ProtectedID")
    private String protectedId;

    @SerializedName(value = "SubsequentSubmit")
    private boolean subsequentSubmit;

    @SerializedName(value = "ReferenceInvoice")
    private List<ReferenceInvoice> referenceInvoices;

    @SerializedName(value = "SpecialNotes")
    private String specialNotes;

    public Invoice(long taxNumber, Date issueDateTime, BigDecimal invoiceAmount, NumberingStructure numberingStructure,
                   InvoiceIdentifier invoiceIdentifier, long operatorTaxNumber, String protectedId, boolean subsequentSubmit) {
        this.taxNumber = taxNumber;
        this.issueDateTime = issueDateTime;
        this.invoiceAmount = invoiceAmount;
        // Both fields hold the one immutable BigDecimal and no setter changes either, so they
        // serialise to the same value.
        this.paymentAmount = invoiceAmount;
        this.numberingStructure = numberingStructure;
        this.invoiceIdentifier = invoiceIdentifier;
        this.operatorTaxNumber = operatorTaxNumber;
        this.protectedId = protectedId;
        this.subsequentSubmit = subsequentSubmit;
    }

    public void addTaxesPerSeller(TaxesPerSeller taxes) {
        taxesPerSeller.add(taxes);
    }

    public void setCustomerVatNumber(String customerVatNumber) {
        this.customerVatNumber = customerVatNumber;
    }

    public void setSpecialNotes(String specialNotes) {
        this.specialNotes = specialNotes;
    }

    /**
     * Keeps the caller's list itself, so later changes to that list show when the invoice is
     * serialised.
     */
    public void setReferenceInvoices(List<ReferenceInvoice> referenceInvoices) {
        this.referenceInvoices = referenceInvoices;
    }
}
