package si.quasara.simpos.client.android.fiscalisation.slo.data.json;

import com.google.gson.annotations.SerializedName;

public class InvoiceResponse {

    /**
     * The EOR, the unique invoice id given by FURS.
     */
    @SerializedName(value = "UniqueInvoiceID")
    private String eor;

    @SerializedName(value = "Error")
    private ResponseError error;

    public String getEor() {
        return eor;
    }

    public ResponseError getError() {
        return error;
    }
}
