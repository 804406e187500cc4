/*
 * Identifies a premise's real estate by cadastral, building and building-section numbers, held as
 * ints; a value left unset is still written as 0, since a primitive int has no null.
 */
package si.quasara.simpos.client.android.fiscalisation.slo.data.json;

import com.google.gson.annotations.SerializedName;

public class PropertyId {

    @SerializedName(value = "CadastralNumber")
    private int cadastralNumber;

    @SerializedName(value = "BuildingNumber")
    private int buildingNumber;

    @SerializedName(value = "BuildingSectionNumber")
    private int buildingSectionNumber;

    public PropertyId(int cadastralNumber, int buildingNumber, int buildingSectionNumber) {
        this.cadastralNumber = cadastralNumber;
        this.buildingNumber = buildingNumber;
        this.buildingSectionNumber = buildingSectionNumber;
    }
}
