/*
 * Holds a flat-rate compensation entry for a FURS request: the rate, taxable amount and amount
 * under the FlatRate names. Each is stored as given; none is derived from the others here.
 */
package si.quasara.simpos.client.android.fiscalisation.slo.data.json;

import com.google.gson.annotations.SerializedName;

import java.math.BigDecimal;

public class FlatRateCompensation {

    @SerializedName(value = "FlatRateRate")
    private BigDecimal rate;

    @SerializedName(value = "FlatRateTaxableAmount")
    private BigDecimal taxableAmount;

    @SerializedName(value = "FlatRateAmount")
    private BigDecimal amount;

    public FlatRateCompensation(BigDecimal rate, BigDecimal taxableAmount, BigDecimal amount) {
        this.rate = rate;
        this.taxableAmount = taxableAmount;
        this.amount = amount;
    }
}
