/*
 * Fills a ListPreference from PreferenceEnum values.
 */
package si.quasara.android.commons.preference;

import android.preference.ListPreference;

public class ListPreferenceHelper {

    /**
     * Builds two parallel arrays in the order given, so index i of the labels matches index i of
     * the stored values. An empty array leaves the list with no choices.
     */
    public static void setEnum(ListPreference listPreference, PreferenceEnum preferenceEnums[]) {
        CharSequence[] preferenceEntries = new CharSequence[preferenceEnums.length];
        CharSequence[] preferenceEntryValues = new CharSequence[preferenceEnums.length];
        for (int i = 0; i < preferenceEnums.length; i++) {
            preferenceEntries[i] = preferenceEnums[i].getPreferenceEntry();
            preferenceEntryValues[i] = preferenceEnums[i].getPreferenceEntryValue();
        }
        listPreference.setEntries(preferenceEntries);
        listPreference.setEntryValues(preferenceEntryValues);
    }

}
