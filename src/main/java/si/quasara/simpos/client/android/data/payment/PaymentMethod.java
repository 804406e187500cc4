/*
 * Describes a selectable way of paying, with a type, a display name, an optional fixed money value
 * and a legacy flag, and presents it as a grid item. The main text falls back to the type's
 * constant name when the name is null or empty, and the bottom text shows the value only when it
 * is set and non-zero. Equality and hashing use only type and value, while sorting uses only the
 * type.
 */
package si.quasara.simpos.client.android.data.payment;

import android.content.Context;

import si.quasara.android.commons.data.Money;
import si.quasara.android.commons.data.SoftDeletableEntity;
import si.quasara.android.commons.gui.GridItem;
import si.quasara.android.commons.utils.StringUtils;

public class PaymentMethod extends SoftDeletableEntity implements GridItem,
        Comparable<PaymentMethod> {

    public static final int DEFAULT_DISPLAY_COLOR = 0xff00ff00;
    private PaymentMethodType type;
    private Money value;
    private boolean legacy;

    public PaymentMethod(PaymentMethodType type, String name, Money value) {
        this(type, name, value, false);
    }

    public PaymentMethod(PaymentMethodType type, String name, Money value,
                         boolean legacy) {
        super(name);
        this.type = type;
        this.value = value;
        this.legacy = legacy;
    }

    public PaymentMethodType getType() {
        return type;
    }

    public boolean isLegacy() {
        return legacy;
    }

    public Money getValue() {
        return value;
    }

    public void setValue(Money value) {
        this.value = value;
    }

    @Override
    public String getMainText() {
        return (!StringUtils.isNullOrEmpty(getName()))  ? getName() : getType().name();
    }

    @Override
    public String getBottomText(Context context) {
        // A null or zero value returns null rather than a formatted zero amount.
        if (value == null || value.equals(Money.ZERO)) {
            return null;
        }
        return value.toLocalizedCodeString();
    }

    @Override
    public boolean isActive() {
        return !this.isDeleted();
    }

    @Override
    public int getDisplayColorRgb() {
        return DEFAULT_DISPLAY_COLOR;
    }

    /**
     * Name, legacy flag and soft-deletion state are not compared, so two methods of the same type
     * and value are equal even when named differently.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof PaymentMethod)) {
            return false;
        }

        PaymentMethod that = (PaymentMethod) o;

        if (type != that.type) {
            return false;
        }
        if (value != null ? !value.equals(that.value) : that.value != null) {
            return false;
        }

        return true;
    }

    @Override
    public int hashCode() {
        // Requires a non-null type, which is dereferenced directly; the value contributes 0 when
        // null, matching equals treating two null values as equal.
        int result = type.hashCode();
        result = 31 * result + (value != null ? value.hashCode() : 0);
        return result;
    }

    @Override
    public int compareTo(PaymentMethod o) {
        // Enum compareTo follows declaration order, so CASH sorts before VISA and GLOVO_CASH sorts
        // last; two methods of the same type compare as 0 whatever their values.
        return type.compareTo(o.getType());
    }

    public void setLegacy(boolean legacy) {
        this.legacy = legacy;
    }

}
