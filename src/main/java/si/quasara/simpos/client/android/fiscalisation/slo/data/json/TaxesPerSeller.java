/*
 * Holds one seller's tax breakdown as a Gson-mapped object, and each @SerializedName gives the
 * JSON key for its field. The caller sets the amount fields directly. The VAT and flat-rate
 * compensation lists start as null and are created on the first add, so a seller with no such
 * entries keeps them null.
 */
package si.quasara.simpos.client.android.fiscalisation.slo.data.json;

import com.google.gson.annotations.SerializedName;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class TaxesPerSeller {

    @SerializedName(value = "SellerTaxNumber")
    private String vendorTaxNumber;

    public String getVendorTaxNumber() {
        return vendorTaxNumber;
    }

    public void setVendorTaxNumber(String vendorTaxNumber) {
        this.vendorTaxNumber = vendorTaxNumber;
    }

    @SerializedName(value = "NontaxableAmount")
    private BigDecimal nonTaxableAmount;

    @SerializedName(value = "ExemptVATTaxableAmount")
    private BigDecimal exemptVATTaxableAmount;

    @SerializedName(value = "SpecialTaxRulesAmount")
    private BigDecimal specialTaxRulesAmount;

    @SerializedName(value = "ReverseVATTaxableAmount")
    private BigDecimal reverseVATTaxableAmount;

    @SerializedName(value = "OtherTaxesAmount")
    private BigDecimal otherTaxesAmount;

    @SerializedName(value = "VAT")
    private List<VatTax> vatTaxes;

    @SerializedName(value = "FlatRateCompensation")
    private List<FlatRateCompensation> flatRateCompensations;

    /**
     * Creates the list on first use and then appends. Repeated rates stay as separate entries
     * because nothing here merges them.
     */
    public void addVatTax(VatTax vatTax) {
        if(vatTaxes == null) {
            vatTaxes = new ArrayList<>();
        }
        vatTaxes.add(vatTax);
    }

    public void addFlatRateCompensations(FlatRateCompensation flatRateCompensation) {
        if(flatRateCompensations == null) {
            flatRateCompensations = new ArrayList<>();
        }
        flatRateCompensations.add(flatRateCompensation);
    }

    public BigDecimal getOtherTaxesAmount() {
        return otherTaxesAmount;
    }

    public void setOtherTaxesAmount(BigDecimal otherTaxesAmount) {
        this.otherTaxesAmount = otherTaxesAmount;
    }

    public BigDecimal getExemptVATTaxableAmount() {
        return exemptVATTaxableAmount;
    }

    public void setExemptVATTaxableAmount(BigDecimal exemptVATTaxableAmount) {
        this.exemptVATTaxableAmount = exemptVATTaxableAmount;
    }

    /**
     * Returns the stored list itself, or null when addVatTax was never called, so callers must
     * check for null before iterating.
     */
    public List<VatTax> getVatTaxes() {
        return vatTaxes;
    }

    /**
     * Like getVatTaxes, this is null until addFlatRateCompensations runs and the stored list after
     * that.
     */
    public List<FlatRateCompensation> getFlatRateCompensations() {
        return flatRateCompensations;
    }

    public void setNonTaxableAmount(BigDecimal nonTaxableAmount) {
        this.nonTaxableAmount = nonTaxableAmount;
    }
}
