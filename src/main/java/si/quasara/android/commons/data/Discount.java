/*
 * Wraps a Percentage and applies it to Money amounts; NO_DISCOUNT is the zero-percentage instance
 * that isSet compares against.
 */
package si.quasara.android.commons.data;

import java.io.Serializable;
import java.math.BigDecimal;

public class Discount implements Serializable {

    public static final Discount NO_DISCOUNT = new Discount(0);

    private Percentage percentage;

    public Discount(int discountPercentage) {
        this(new Percentage(discountPercentage));
    }

    public Discount(String percentage) {
        // A null or empty string is read as 0 percent.
        this(new Percentage((percentage == null || percentage.length() == 0) ? "0" : percentage));
    }

    public Discount(BigDecimal percentage) {
        this(new Percentage(percentage));
    }

    public Discount(Percentage discount) {
        this.percentage = discount;
    }

    public Money apply(Money amount) {
        if (amount == null) return null;
        // The result is amount minus amount times percentage.toDecimal(), rounded HALF_UP to 4
        // decimal places. A null amount gives null instead of throwing.
        return amount.subtract(calculateDiscount(amount)).roundToDigits(4);
    }

    public Money calculateDiscount(Money amount) {
        // Unlike apply, this result is not rounded and the amount is not null-checked.
        return amount.multiply(percentage.toDecimal());
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Discount discount = (Discount) o;

        return percentage.equals(discount.percentage);
    }

    @Override
    public int hashCode() {
        return percentage.hashCode();
    }

    public Percentage getPercentage() {
        return percentage;
    }

    public boolean isSet() {
        // Relies on Percentage.equals, so this is false only for a percentage equal to that of
        // NO_DISCOUNT.
        return !equals(NO_DISCOUNT);
    }
}
