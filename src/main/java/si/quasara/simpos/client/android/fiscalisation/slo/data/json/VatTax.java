/*
 * One VAT line of a Gson-mapped tax breakdown, holding the rate, taxable net amount and tax
 * amount. It also keeps a VatType that the constructor derives once from the rate.
 */
package si.quasara.simpos.client.android.fiscalisation.slo.data.json;

import com.google.gson.annotations.SerializedName;

import java.math.BigDecimal;

public class VatTax {

    @SerializedName(value = "TaxRate")
    private BigDecimal taxRate;

    @SerializedName(value = "TaxableAmount")
    private BigDecimal netAmount;

    @SerializedName(value = "TaxAmount")
    private BigDecimal taxAmount;

    /**
     * Transient, so Gson leaves it out of the JSON, and it stays null on objects Gson builds
     * without running this constructor.
     */
    private transient VatType vatType;

    public VatTax(BigDecimal taxRate, BigDecimal netAmount, BigDecimal taxAmount) {
        this.taxRate = taxRate;
        this.netAmount = netAmount;
        this.taxAmount = taxAmount;

        this.vatType = getVatType(taxRate);
    }

    private VatType getVatType(BigDecimal taxRate) {

        // compareTo ignores scale, so 9.50 gives LO_VAT, 22 gives HI_VAT and 5 gives
        // FLAT_COMP_VAT. A null rate throws NullPointerException here.
        switch (taxRate.compareTo(new BigDecimal(9.5))) {
            case -1:
                return VatType.FLAT_COMP_VAT;
            case 0:
                return VatType.LO_VAT;
            case 1:
                return VatType.HI_VAT;
        }

        return null;
    }


    public VatType getVatType() {
        return vatType;
    }

    public BigDecimal getNetAmount() {
        return netAmount;
    }

    public BigDecimal getTaxAmount() {
        return taxAmount;

    }

    public static enum VatType {
        LO_VAT, HI_VAT, FLAT_COMP_VAT
    }
}
