package si.quasara.simpos.client.android.fiscalisation.slo.data.json;

import com.google.gson.annotations.SerializedName;

/**
 * Exactly one of the two is set: the real estate of a fixed premise, or the type of a mobile one.
 */
public class BusinessPremiseIdentifier {

    @SerializedName(value = "RealEstateBP")
    private RealEstateBusinessPremise realEstateBusinessPremise;

    @SerializedName(value = "PremiseType")
    private PremiseType premiseType;

    public BusinessPremiseIdentifier(RealEstateBusinessPremise realEstateBusinessPremise) {
        this.realEstateBusinessPremise = realEstateBusinessPremise;
    }

    public BusinessPremiseIdentifier(PremiseType premiseType) {
        this.premiseType = premiseType;
    }
}
