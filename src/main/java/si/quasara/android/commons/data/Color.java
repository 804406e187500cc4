/*
 * Serializable wrapper for an optional integer color, compared by value.
 */
package si.quasara.android.commons.data;

import java.io.Serializable;

public class Color implements Serializable {

    private Integer value;

    public Color(Integer value) {
        this.value = value;
    }

    public Integer getValue() {
        return value;
    }

    public boolean isSet() {
        return getValue() != null;
    }

    public String getHexValue() {
        if (value == null) {
            return null;
        }
        // No padding: 255 gives ff, and a negative value such as -1 gives all eight digits,
        // ffffffff.
        return Integer.toHexString(value);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof Color)) return false;

        Color color = (Color) o;

        // Null-safe: two unset colors are equal, and hashCode returns 0 for them to match.
        return !(value != null ? !value.equals(color.value) : color.value != null);

    }

    @Override
    public int hashCode() {
        return value != null ? value.hashCode() : 0;
    }
}
