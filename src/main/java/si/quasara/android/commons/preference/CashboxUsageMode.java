/*
 * Lists the cashbox usage choices for a list preference.
 */
package si.quasara.android.commons.preference;

public enum CashboxUsageMode implements PreferenceEnum {

    NONE,
    MANUAL,
    BEFORE_RECEIPT_PRINTED;

    @Override
    public String getPreferenceEntry() {
        return toString();
    }

    @Override
    public String getPreferenceEntryValue() {
        // The stored value is the constant name.
        return name();
    }

}
