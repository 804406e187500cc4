/*
 * Named percentage-based tax rate whose identity is its percentage alone: equals, hashCode and
 * toString read only the percentage, not id, name, type, validity interval or the VAT flag. It
 * converts tax-inclusive gross amounts to net, and the VAT flag's @Expose marks it for neither
 * Gson serialization nor deserialization.
 */
package si.quasara.android.commons.data;

import com.google.gson.annotations.Expose;

import si.quasara.android.commons.datetime.DateInterval;

/** Class represents a tax rates (DDV/VAT, davek s prometa) and other percentage based prices.
 * To define a default taxation create a const class extending TaxRate in your project.  */
public class TaxRate extends NamedEntity {
    private static final long serialVersionUID = 0;

    private String type = "simple";
    private DateInterval validityInterval = DateInterval.ALL;

    @Expose(deserialize = false, serialize = false)
    private boolean vat = false;

    private Percentage percentage;

    public TaxRate(long id,Percentage percentage, String name, boolean vat) {
        super(id, name);
        this.percentage = percentage;
        this.vat = vat;

    }

    public TaxRate(long id, String percentage, boolean vat) {
        this(id, new Percentage(percentage), vat);
    }

    public TaxRate(long id, String percentage, String name, boolean vat) {
        this(id, new Percentage(percentage), name, vat);
    }

    public TaxRate(long id, Percentage percentage, boolean vat) {
        // The percentage text doubles as the name.
        this(id, percentage, percentage.toString(), vat);
    }
    public Money calculateNet(Money gross) {
        // Divides gross by the decimal form of the percentage plus one hundred; a null gross gives
        // null instead of failing.
        return gross == null ? null : gross.divide(this.percentage.add(Percentage.HUNDRED).toDecimal());
    }

    public Percentage getPercentage() {
        return percentage;
    }

    /** Returns true, if this TaxRate represents Value added tax (VAT/DDV) */
    public boolean isVat() {
        return vat;
    }

    public boolean isSloFlatRateCompensation() {
        // True only when the percentage equals 8, whatever the name or VAT flag.
        return percentage.equals(new Percentage("8"));
    }

    @Override
    public boolean equals(Object o) {
        if(this == o) return true;
        if(o == null || getClass() != o.getClass()) return false;

        TaxRate taxRate = (TaxRate) o;

        // Two rates with the same percentage are equal even if their ids or VAT flags differ.
        return percentage.equals(taxRate.percentage);

    }

    @Override
    public int hashCode() {
        return percentage.hashCode();
    }

    @Override
    public String toString() {
        return percentage.toString();
    }
}
