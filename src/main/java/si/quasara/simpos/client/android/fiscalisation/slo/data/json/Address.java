/*
 * Holds a premise's street address for a FURS business-premise request, each field written by Gson
 * under the capitalised name in its annotation. The constructor sets the five required parts; the
 * additional house number stays null unless its setter is called.
 */
package si.quasara.simpos.client.android.fiscalisation.slo.data.json;

import com.google.gson.annotations.SerializedName;

public class Address {

    @SerializedName(value = "Street")
    private String street;

    @SerializedName(value = "HouseNumber")
    private String houseNumber;

    @SerializedName(value = "HouseNumberAdditional")
    private String houseNumberAdditional;

    @SerializedName(value = "Community")
    private String community;

    @SerializedName(value = "City")
    private String city;

    @SerializedName(value = "PostalCode")
    private String postalCode;

    public Address(String street, String houseNumber, String community, String city, String postalCode) {
        this.street = street;
        this.houseNumber = houseNumber;
        this.community = community;
        this.city = city;
        this.postalCode = postalCode;
    }

    public void setHouseNumberAdditional(String houseNumberAdditional) {
        this.houseNumberAdditional = houseNumberAdditional;
    }
}
