/*
 * Pairs a BigDecimal amount with a Currency. Arithmetic and rounding methods build their results
 * through newAmount, which keeps the currency, while add and subtract return this unchanged for a
 * null argument. Adding or subtracting a different currency throws, and comparison orders by
 * currency code first and amount second. Equality and hashing ignore scale, so 1.0 and 1.00 of the
 * same currency are equal. Constructors without a currency take Currency.getDefault() at
 * construction time, and text output goes through I18n.
 */
package si.quasara.android.commons.data;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.math.BigDecimal;
import java.math.MathContext;
import java.math.RoundingMode;

import si.quasara.android.commons.i18n.I18n;

public class Money implements Comparable<Money>, Serializable {

    public static final int MAX_DIGITS = 8;
    /**
     * Built when the class loads, so it takes whatever default currency is set at that moment;
     * zero() instead reads the default on each call.
     */
    public static final Money ZERO = new Money(new BigDecimal(0));

    /**
     * Gson serialises and reads this field under the name value.
     */
    @SerializedName("value")
    private BigDecimal amount;

    private Currency currency;

    protected Money() {
    }

    public Money(Money money, String label) {
        this(money.getAmount(), money.getCurrency());
    }

    public Money(String amount) {
        this(new BigDecimal(amount), Currency.getDefault());
    }

    public Money(String amount, Currency currency) {
        this(new BigDecimal(amount), currency);
    }

    public Money(BigDecimal amount, String currency) {
        this(amount, Currency.getCurrencyByCode(currency));
    }

    public Money(BigDecimal amount, Currency currency) {
        setAmount(amount);
        this.currency = currency;
    }

    public Money(BigDecimal amount) {
        this(amount, Currency.getDefault());
    }

    private void setAmount(BigDecimal amount) {
        // All public constructors pass through here, so the objects they build always have a
        // non-null amount.
        if (amount == null) throw new NullPointerException("amount should not be null!");
        this.amount = amount;
    }

    public BigDecimal getAmount() {
        return amount;
    }

    public Currency getCurrency() {
        return currency;
    }

    public Money multiply(BigDecimal by) {
        return newAmount(amount.multiply(by));
    }

    public Money add(Money money) {
        if (money != null) {
            checkCurrencies(money);
            return newAmount(amount.add(money.getAmount()));
        }
        return this;
    }

    public Money subtract(Money money) {
        if (money != null) {
            checkCurrencies(money);
            return newAmount(amount.subtract(money.getAmount()));
        }
        return this;
    }

    private void checkCurrencies(Money money) {
        // Currencies are compared by code, so a Currency from getCurrencyByCode matches the
        // constant with the same code.
        if (!currency.equals(money.getCurrency()))
            throw new IllegalArgumentException("trying to perform operation on different currencies ("
                    + currency + " and " + money.getCurrency() + ')');
    }

    public Money divide(BigDecimal by) {
        // Rounds to 12 significant digits with HALF_UP, so 10 divided by 3 gives 3.33333333333. A
        // zero divisor throws ArithmeticException.
        return newAmount(amount.divide(by, new MathContext(12)));
    }

    public Money negate() {
        return newAmount(amount.negate());
    }

    public Money abs() {
        return newAmount(amount.abs());
    }

    public boolean equalTo(Money toCompare) {
        return compareTo(toCompare) == 0;
    }

    public boolean lessThan(Money money) {
        return compareTo(money) < 0;
    }

    public boolean greaterThan(Money money) {
        return compareTo(money) > 0;
    }

    public Money round(int digits) {
        return newAmount(round(getAmount(), digits));
    }

    public static BigDecimal round(BigDecimal amount, int digits) {
        // Rounds HALF_UP to a fixed scale: at 2 digits, 2.345 gives 2.35 and 2.344 gives 2.34. The
        // scale can also grow, so 5 at 2 digits becomes 5.00.
        return amount.setScale(digits, RoundingMode.HALF_UP);
    }

    /**
     * Always rounds to 2 places from getDefaultMaxDigits, regardless of the currency's own
     * maxDigits.
     */
    public Money round() {
        return round(Currency.getDefaultMaxDigits());
    }

    public Money roundToCalculation() {
        return round(Currency.getCalculationDigits());
    }

    public static BigDecimal roundToCalculation(BigDecimal roundedAmount) {
        return round(roundedAmount, Currency.getCalculationDigits());
    }

    /**
     * Uses the currency's payableAmountDigits, which is 0 for CZK and 2 for the other predefined
     * currencies.
     */
    public Money roundToPayable() {
        return round(getCurrency().getPayableAmountDigits());
    }

    public Money newAmount(BigDecimal amount) {
        return new Money(amount, getCurrency());
    }

    public boolean isNegative() {
        return (amount.compareTo(BigDecimal.ZERO) < 0);
    }

    public boolean isPositive() {
        return (amount.compareTo(BigDecimal.ZERO) > 0);
    }

    public boolean isZero() {
        return (amount.compareTo(BigDecimal.ZERO) == 0);
    }

    public boolean isGreaterThan(Money money) {
        return compareTo(money) > 0;
    }

    /**
     * Null entries are skipped: a leading null is replaced by the next element, and add returns
     * the total unchanged for a later null. No arguments, or only nulls, give null, and mixed
     * currencies throw.
     */
    public static Money add(Money... summands) {
        Money total = null;
        for (Money money : summands) {
            if (total == null) {
                total = money;
            } else {
                total = total.add(money);
            }
        }
        return total;
    }

    public static Money min(Money... moneys) {
        Money min = null;
        for (Money money : moneys) {
            // The strict comparison keeps the first of several equal minima. Across currencies,
            // the one with the smallest code wins because compareTo orders by currency first.
            if (min == null || min.compareTo(money) > 0) min = money;
        }
        return min;
    }

    @Override
    public int compareTo(Money money) {
        // Different currencies never compare as 0, so equalTo, lessThan and greaterThan between
        // currencies reflect code order, not amount.
        if (!getCurrency().equals(money.getCurrency())) {
            return getCurrency().compareTo(money.getCurrency());
        } else {
            return getAmount().compareTo(money.getAmount());
        }
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) return true;

        if (o instanceof Money) {
            Money money = (Money) o;
            return currency.equals(money.currency) && equalTo(money);
        }

        return false;
    }

    @Override
    public int hashCode() {
        // Trailing zeros are stripped so that values equal by compareTo, such as 1.50 and 1.5,
        // hash alike. Zero is mapped to BigDecimal.ZERO so that every scale of zero hashes the
        // same.
        return (amount.signum() == 0 ? BigDecimal.ZERO : amount.stripTrailingZeros()).hashCode() * 29 + currency.hashCode();
    }

    public static Money negate(Money money) {
        return (money == null) ? null : money.negate();
    }

    public String toLocalizedAmountString() {
        return I18n.i18n(this, true);
    }

    public String toLocalizedString() {
        return I18n.i18n(this);
    }

    public String toLocalizedCodeString() {
        return I18n.i18n(this, false, currency.getMinDigits(), true);
    }

    @Override
    public String toString() {
        // Gives the same text as toLocalizedString, not the raw BigDecimal value.
        return toLocalizedString();
    }

    public static Money zero() {
        return new Money(BigDecimal.ZERO);
    }

    public Money roundToDigits(int digits) {
        // Gives the same result as round(int).
        return newAmount(amount.setScale(digits, RoundingMode.HALF_UP));
    }

}
