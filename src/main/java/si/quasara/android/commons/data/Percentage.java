/*
 * Immutable percentage backed by a BigDecimal of whole percent; add returns a new instance and
 * toDecimal gives the fraction. Equality and hashing both ignore scale.
 */
package si.quasara.android.commons.data;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * A percentage, e.g. 22 for 22%. Equal when the values are numerically equal (8 equals 8.00).
 */
public class Percentage implements Serializable {
    private static final long serialVersionUID = 0L;

    public static final Percentage HUNDRED = new Percentage(100);

    private final BigDecimal value;

    public Percentage(int value) {
        this(BigDecimal.valueOf(value));
    }

    public Percentage(String value) {
        this(new BigDecimal(value));
    }

    public Percentage(BigDecimal value) {
        this.value = value;
    }

    public BigDecimal getValue() {
        return value;
    }

    /** The fraction, e.g. 0.22 for 22%. */
    public BigDecimal toDecimal() {
        return value.movePointLeft(2);
    }

    public Percentage add(Percentage other) {
        return new Percentage(value.add(other.value));
    }

    public boolean isZero() {
        return value.signum() == 0;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        return value.compareTo(((Percentage) o).value) == 0;
    }

    @Override
    public int hashCode() {
        // stripTrailingZeros makes 8.00 and 8 hash alike, matching equals, and zero maps straight
        // to 0 so that every scale of zero hashes the same.
        return value.signum() == 0 ? 0 : value.stripTrailingZeros().hashCode();
    }

    @Override
    public String toString() {
        // Prints without exponent or trailing zeros, e.g. 22.50 gives "22.5%" and 1E+2 gives
        // "100%".
        return value.stripTrailingZeros().toPlainString() + "%";
    }
}
