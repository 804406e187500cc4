/*
 * Fixed-premise description that BusinessPremiseIdentifier carries: property numbers and street
 * address, each nested as its own JSON object.
 */
package si.quasara.simpos.client.android.fiscalisation.slo.data.json;

import com.google.gson.annotations.SerializedName;

public class RealEstateBusinessPremise {

    @SerializedName(value = "PropertyID")
    private PropertyId propertyId;

    @SerializedName(value = "Address")
    private Address address;

    public RealEstateBusinessPremise(PropertyId propertyId, Address address) {
        this.propertyId = propertyId;
        this.address = address;
    }
}
