/*
 * Names an invoice by business premise id, electronic device id and invoice number, all as
 * strings; Invoice uses it for its own number and ReferenceInvoice for the earlier invoice it
 * points to.
 */
package si.quasara.simpos.client.android.fiscalisation.slo.data.json;

import com.google.gson.annotations.SerializedName;

public class InvoiceIdentifier {

    @SerializedName(value = "BusinessPremiseID")
    private String businessPremiseId;

    @SerializedName(value = "ElectronicDeviceID")
    private String electronicDeviceId;

    @SerializedName(value = "InvoiceNumber")
    private String invoiceNumber;

    public InvoiceIdentifier(String businessPremiseId, String electronicDeviceId, String invoiceNumber) {
        this.businessPremiseId = businessPremiseId;
        this.electronicDeviceId = electronicDeviceId;
        this.invoiceNumber = invoiceNumber;
    }
}
