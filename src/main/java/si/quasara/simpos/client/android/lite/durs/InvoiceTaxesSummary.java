/*
 * Sums the VAT figures of a TaxesPerSeller into Money totals kept per category under string keys.
 * The constructor reads the seller's VAT entries and its exempt amount once, through extractTaxes.
 * The public add methods can add more amounts later, and each getter returns the running sum, or
 * zero when nothing has been added to that category.
 */
package si.quasara.simpos.client.android.lite.durs;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import si.quasara.android.commons.data.Money;
import si.quasara.simpos.client.android.fiscalisation.slo.data.json.TaxesPerSeller;
import si.quasara.simpos.client.android.fiscalisation.slo.data.json.VatTax;

public class InvoiceTaxesSummary {
    private static final String LO_TAX_BASE = "lo_tax_base";
    private static final String HI_TAX_BASE = "hi_tax_base";
    private static final String FLAT_COMP_TAX_BASE = "flat_comp_base";
    private static final String REVERSE_CHARGE_TAX_BASE = "reverse_charge_base";
    private static final String NON_TAXABLE_BASE = "non_taxable_base";
    private static final String LO_TAX_TOTAL = "lo_tax_total";
    private static final String HI_TAX_TOTAL = "hi_tax_total";
    private static final String FLAT_COMP_TAX_TOTAL = "flat_comp_total";
    private static final String TAX_FREE_BASE = "tax_free_base";

    /**
     * A missing key means the category is zero; keys appear only once something has been added to
     * them.
     */
    private Map<String, Money> taxes = new HashMap<String, Money>();
    private TaxesPerSeller taxesPerSeller;

    public InvoiceTaxesSummary(TaxesPerSeller taxesPerSeller) {
        this.taxesPerSeller = taxesPerSeller;
        extractTaxes();
    }

    /**
     * The first value for a key is stored as it is, and later ones are summed with Money.add; for
     * example, adding 10 and then 5 to the low base leaves 15.
     */
    private void add(String field, Money value) {
        if (!this.taxes.containsKey(field)) {
            this.taxes.put(field, value);
        } else {
            this.taxes.put(field, this.taxes.get(field).add(value));
        }
    }

    /**
     * Returns a fresh zero when the key is missing, without storing it, so reading never creates a
     * category.
     */
    private Money get(String field) {
        if (this.taxes.containsKey(field)) {
            return this.taxes.get(field);
        } else {
            return new Money(BigDecimal.ZERO);
        }
    }

    /**
     * Called from the constructor. A subclass override would therefore run before that subclass's
     * own fields are initialised.
     */
    protected void extractTaxes(){

        final List<VatTax> vatTaxes = taxesPerSeller.getVatTaxes();
        // A null list of VAT entries is skipped, leaving the VAT categories at zero.
        if (vatTaxes != null) {
            for(final VatTax tax: vatTaxes){
                // Only low, high and flat-rate compensation types are summed; any other type is
                // ignored. Switching on a null enum value throws a NullPointerException.
                switch (tax.getVatType()) {
                    case LO_VAT:
                        this.addLoTaxBase(new Money(tax.getNetAmount()));
                        this.addLoTaxTotal(new Money(tax.getTaxAmount()));
                        break;
                    case HI_VAT:
                        this.addHiTaxBase(new Money(tax.getNetAmount()));
                        this.addHiTaxTotal(new Money(tax.getTaxAmount()));
                        break;
                    case FLAT_COMP_VAT:
                        this.addFlatCompensationTaxBase(new Money(tax.getNetAmount()));
                        this.addFlatCompensationTaxtotal(new Money(tax.getTaxAmount()));
                        break;
                    default:
                        break;
                }
            }
        }

        // A non-null exempt amount goes into the tax-free base; a null one leaves it at zero.
        final BigDecimal exemptVATTaxableAmount = taxesPerSeller.getExemptVATTaxableAmount();
        if (exemptVATTaxableAmount != null) {
            this.addTaxFreeBase(new Money(exemptVATTaxableAmount));
        }
    }

    public void addTaxFreeBase(Money amount) {
        this.add(TAX_FREE_BASE, amount);
    }

    /**
     * extractTaxes never fills the non-taxable and reverse-charge categories, so they only change
     * through this method and addReverseChargeTaxBase.
     */
    public void addNonTaxableBase(Money amount) {
        this.add(NON_TAXABLE_BASE, amount);
    }

    public void addReverseChargeTaxBase(Money amount) {
        this.add(REVERSE_CHARGE_TAX_BASE, amount);
    }

    public void addLoTaxBase(Money amount) {
        this.add(LO_TAX_BASE, amount);
    }

    public void addHiTaxBase(Money amount) {
        this.add(HI_TAX_BASE, amount);
    }

    public void addFlatCompensationTaxBase(Money amount) {
        this.add(FLAT_COMP_TAX_BASE, amount);
    }

    public void addLoTaxTotal(Money amount) {
        this.add(LO_TAX_TOTAL, amount);
    }

    public void addHiTaxTotal(Money amount) {
        this.add(HI_TAX_TOTAL, amount);
    }

    public void addFlatCompensationTaxtotal(Money amount) {
        this.add(FLAT_COMP_TAX_TOTAL, amount);
    }

    /**
     * Like every getter here, it returns the accumulated sum, or zero when the category was never
     * added to.
     */
    public Money getTaxFreeBase(){
        return get(TAX_FREE_BASE);
    }

    public Money getReverseChargeTaxBase(){
        return get(REVERSE_CHARGE_TAX_BASE);
    }

    public Money getNonTaxableBase(){
        return get(NON_TAXABLE_BASE);
    }

    public Money getLoTaxBase(){
        return get(LO_TAX_BASE);
    }

    public Money getHiTaxBase(){
        return get(HI_TAX_BASE);
    }

    public Money getFlatRateCompansationTaxBase(){
        return get(FLAT_COMP_TAX_BASE);
    }

    public Money getLoTaxTotal(){
        return get(LO_TAX_TOTAL);
    }

    public Money getHiTaxTotal(){
        return get(HI_TAX_TOTAL);
    }

    public Money getFlatRateCompensationTaxTotal(){
        return get(FLAT_COMP_TAX_TOTAL);
    }
}
