/*
 * Immutable wrapper around a BigDecimal count whose equality ignores scale.
 */
package si.quasara.android.commons.data;

import java.io.Serializable;
import java.math.BigDecimal;

public class Quantity implements Serializable {
    public static final Quantity ZERO = new Quantity(0);
    public static final Quantity ONE = new Quantity(1);

    private BigDecimal amount;

    public Quantity(int amount) {
        this(new BigDecimal(amount));
    }

    public Quantity(String amount) {
        this(new BigDecimal(amount));
    }

    public Quantity(BigDecimal amount) {
        this.amount = amount;
    }

    @Override
    public boolean equals(Object o) {
        if(this == o) return true;
        if(o == null || getClass() != o.getClass()) return false;

        Quantity quantity = (Quantity) o;

        // Compares by value, so quantities of 2.5 and 2.50 are equal.
        return amount.compareTo(quantity.amount) == 0;

    }

    @Override
    public int hashCode() {
        // Strips trailing zeros so equal values share a hash: 2.50 and 2.5 both hash as 2.5, and
        // any zero, whatever its scale, hashes to 0.
        return amount.signum() == 0 ? 0 : amount.stripTrailingZeros().hashCode();
    }

    public BigDecimal toBigDecimal() {
        return amount;
    }

    public Quantity negate() {
        return new Quantity(toBigDecimal().negate());
    }
}
