/*
 * Running total of tax-inclusive gross amounts for one tax rate, with tax and net derived on
 * demand through PriceUtils. Callers add amounts one by one or set the total outright, and every
 * derived value reads the current total.
 */
package si.quasara.android.commons.data;

import java.math.BigDecimal;

public class TaxLine {
    private TaxRate taxRate;
    private Money grossTotal;

    public TaxLine(TaxRate taxRate) {
        this(taxRate, null);
    }

    public TaxLine(TaxRate taxRate, Money grossTotal) {
        this.taxRate = taxRate;
        this.grossTotal = grossTotal;
    }

    public void add(Money gr) {
        // The first amount becomes the total, since the total starts as null.
        grossTotal = grossTotal != null ? grossTotal.add(gr) : gr;
    }

    public Money getGrossTotal() {
        return grossTotal;
    }

    public Money getTaxTotal() {
        Money taxTotal = PriceUtils.calculateTax(grossTotal, getPercentage());
        // A missing total or tax rate makes PriceUtils return null, reported here as zero.
        if(taxTotal == null) {
            taxTotal = new Money(BigDecimal.ZERO);
        }
        return taxTotal;
    }

    public Money getNetTotal() {
        Money gross = grossTotal != null ? grossTotal : new Money(BigDecimal.ZERO);
        return gross.subtract(getTaxTotal());
    }

    public TaxRate getTaxRate() {
        return taxRate;
    }


    public BigDecimal getPercentage() {
        return taxRate == null ? null : taxRate.getPercentage().getValue();
    }

    public void setGrossTotal(Money grossTotal) {
        this.grossTotal = grossTotal;
    }

    public boolean isVat() {
        return taxRate.isVat();
    }

    public boolean isSloFlatRateCompensation() {
        return taxRate.isSloFlatRateCompensation();
    }

    /**
     * Orders by percentage; if either side has no tax rate the two lines count as equal.
     */
    public int compareTo(TaxLine other) {
        if(getPercentage() != null && other.getPercentage() != null) {
            return getPercentage().compareTo(other.getPercentage());
        } else {
            return 0;
        }
    }

}
