/*
 * Carries one business premise for a FURS registration request: the seller's tax number, the
 * premise id, its identifier and the date from which the data applies. BusinessPremiseRequest
 * wraps it and sets the closing tag through the package-private setter.
 */
package si.quasara.simpos.client.android.fiscalisation.slo.data.json;

import com.google.gson.annotations.SerializedName;

import java.text.SimpleDateFormat;
import java.util.Date;

public class BusinessPremise {

    static final String CLOSING_TAG = "Z";

    @SerializedName(value = "TaxNumber")
    private long taxNumber;

    @SerializedName(value = "BusinessPremiseID")
    private String businessPremiseId;

    @SerializedName(value = "BPIdentifier")
    private BusinessPremiseIdentifier identifier;

    /**
     * A date without time, as yyyy-MM-dd.
     */
    @SerializedName(value = "ValidityDate")
    private String validityDate;

    @SerializedName(value = "ClosingTag")
    private String closingTag;

    public BusinessPremise(long taxNumber, String businessPremiseId, BusinessPremiseIdentifier identifier, Date validityDate) {
        this.taxNumber = taxNumber;
        this.businessPremiseId = businessPremiseId;
        this.identifier = identifier;
        // SimpleDateFormat uses the default time zone, so the written day is the local calendar
        // day of the given instant.
        this.validityDate = new SimpleDateFormat("yyyy-MM-dd").format(validityDate);
    }

    void setClosingTag(String closingTag) {
        this.closingTag = closingTag;
    }
}
