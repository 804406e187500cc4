package si.quasara.simpos.client.android.fiscalisation.slo.data.json;

import com.google.gson.annotations.SerializedName;

public class BusinessPremiseRequest extends JwsPayload {

    @SerializedName(value = "BusinessPremise")
    private BusinessPremise businessPremise;

    public BusinessPremiseRequest(BusinessPremise businessPremise) {
        this.businessPremise = businessPremise;
    }

    /**
     * Marks the premise as closed, so the request recalls it instead of registering it.
     */
    public void setClosed() {
        businessPremise.setClosingTag(BusinessPremise.CLOSING_TAG);
    }
}
