/*
 * Lets an enum describe itself to a ListPreference.
 */
package si.quasara.android.commons.preference;

public interface PreferenceEnum {

    /**
     * The label shown to the user. getPreferenceEntryValue is the string persisted when that label
     * is chosen.
     */
    String getPreferenceEntry();
    String getPreferenceEntryValue();

}
