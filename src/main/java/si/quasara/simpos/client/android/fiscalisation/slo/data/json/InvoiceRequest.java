/*
 * Signed request body for one invoice: the JwsPayload header plus the invoice under the key
 * Invoice.
 */
package si.quasara.simpos.client.android.fiscalisation.slo.data.json;

import com.google.gson.annotations.SerializedName;

public class InvoiceRequest extends JwsPayload {

    @SerializedName(value = "Invoice")
    private Invoice invoice;

    public InvoiceRequest(Invoice invoice) {
        this.invoice = invoice;
    }
}
