/*
 * Points back to an earlier invoice, listed through Invoice.setReferenceInvoices, by its
 * identifier and issue time; the time's text form follows the Gson date settings.
 */
package si.quasara.simpos.client.android.fiscalisation.slo.data.json;

import com.google.gson.annotations.SerializedName;

import java.util.Date;

public class ReferenceInvoice {

    @SerializedName(value = "ReferenceInvoiceIdentifier")
    private InvoiceIdentifier identifier;

    @SerializedName(value = "ReferenceInvoiceIssueDateTime")
    private Date issueDateTime;

    public ReferenceInvoice(InvoiceIdentifier identifier, Date issueDateTime) {
        this.identifier = identifier;
        this.issueDateTime = issueDateTime;
    }
}
