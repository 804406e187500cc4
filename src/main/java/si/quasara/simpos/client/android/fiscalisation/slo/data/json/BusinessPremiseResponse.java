/*
 * Decoded FURS reply to a premise request; only its error is read, null when absent.
 */
package si.quasara.simpos.client.android.fiscalisation.slo.data.json;

import com.google.gson.annotations.SerializedName;

public class BusinessPremiseResponse {

    @SerializedName(value = "Error")
    private ResponseError error;

    public ResponseError getError() {
        return error;
    }
}
