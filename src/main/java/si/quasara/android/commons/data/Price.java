/*
 * Immutable line price holding a tax-inclusive gross amount, a TaxRate and a Discount that
 * defaults to Discount.NO_DISCOUNT. Net figures come from passing a gross amount through
 * TaxRate.calculateNet, and tax is the rounded discounted gross minus its net. Changes such as
 * multiply and applyDiscount return a new Price that keeps the other two fields.
 */
package si.quasara.android.commons.data;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * Price is an immutable object,
 * Optionally has some discount set.
 * To apply discount you must create a new Price object : newPrice = price.applyDiscount(discount)
 */
public class Price implements Serializable {
    private Money gross;
    private TaxRate taxRate;
    private Discount discount;

    public Price(Money gross, TaxRate taxRate) {
        this(gross, taxRate, Discount.NO_DISCOUNT);
    }

    public Price(Money gross, TaxRate taxRate, Discount discount) {
        this.gross = gross;
        this.taxRate = taxRate;
        this.discount = discount;
    }

    public Money getBaseNetPrice() {
        return taxRate.calculateNet(getBaseGrossPrice());
    }

    public Money getDiscountedNetPrice() {
        return taxRate.calculateNet(getDiscountedGrossPrice());
    }

    /**
     * Base price is the price without any discount applied
     */
    public Money getBaseGrossPrice() {
        return gross;
    }

    /**
     * Returns - (gross price * discount) - rounded
     */
    public Money getDiscountedGrossPrice() {
        // A null gross yields zero here, so callers still get a Money when no amount is set.
        if(gross == null) {
            return Money.zero();
        }
        return discount.apply(gross).round();
    }

    public Discount getDiscount() {
        return discount;
    }

    public Money getDiscountAmount() {
        if(gross == null) {
            return Money.zero();
        }
        return discount.calculateDiscount(gross);
    }

    /**
     * Unlike getDiscountedGrossPrice, this result is not rounded, and a null discount leaves the
     * gross unchanged.
     */
    public Money getDiscountedGross() {
        return discount == null ? gross : discount.apply(gross);
    }

    public Money getDiscountedNet() {
        // Without a tax rate the discounted gross is returned as the net.
        return taxRate == null ? getDiscountedGross() : taxRate.calculateNet(getDiscountedGross());
    }


    public TaxRate getTaxRate() {
        return taxRate;
    }

    /**
     * Both terms start from the same rounded discounted gross, so tax plus discounted net gives
     * back that gross.
     */
    public Money getTax() {
        return getDiscountedGrossPrice().subtract(getDiscountedNetPrice());
    }

    public Price multiply(BigDecimal times) {
        // Only the gross is scaled; tax rate and discount carry over, so the discount then works
        // on the multiplied amount.
        return new Price(gross != null ? gross.multiply(times) : null, taxRate, discount);
    }

    public Price applyDiscount(Discount discount) {
        return new Price(gross, taxRate, discount);
    }

    @Override
    public boolean equals(Object o) {
        if(this == o) return true;
        if(!(o instanceof Price)) return false;

        Price price = (Price) o;

        if(gross != null ? !gross.equals(price.gross) : price.gross != null) return false;
        if(taxRate != null ? !taxRate.equals(price.taxRate) : price.taxRate != null) return false;
        return !(discount != null ? !discount.equals(price.discount) : price.discount != null);
    }

    @Override
    public int hashCode() {
        int result = gross != null ? gross.hashCode() : 0;
        result = 31 * result + (taxRate != null ? taxRate.hashCode() : 0);
        result = 31 * result + (discount != null ? discount.hashCode() : 0);
        return result;
    }


    public boolean hasDiscount() {
        // Any discount not equal to Discount.NO_DISCOUNT counts, as decided by Discount.equals.
        return !this.discount.equals(Discount.NO_DISCOUNT);
    }
}
