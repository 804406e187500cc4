/*
 * Keeps the summary of each ListPreference and EditTextPreference showing its current value.
 * onResume fills every summary, then registers the fragment as a change listener on the
 * SharedPreferences of the screen and of every nested group. onPause unregisters it, so no updates
 * arrive while the fragment is paused. Change callbacks look up the changed key and refresh that
 * one summary. Subclasses that add preferences or set list values should use the protected
 * helpers, which refresh summaries directly.
 */
package si.quasara.android.commons.preference;

import android.content.SharedPreferences;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceGroup;

import java.util.ArrayList;
import java.util.List;

public abstract class SummarisedPreferenceFragment extends PreferenceFragment implements
        SharedPreferences.OnSharedPreferenceChangeListener {

    @Override
    public void onResume() {
        super.onResume();
        // Summaries are set before registering, so values changed while paused are shown even
        // though no callback reported them.
        setSummaries();
        registerSharedPreferenceChangeListeners();
    }

    protected boolean removePreference(Preference preferenceToRemove, PreferenceGroup parent) {
        return parent.removePreference(preferenceToRemove);
    }

    /**
     * A preference added after onResume was missed by setSummaries, so its summary is set here.
     */
    protected boolean addPreference(Preference preferenceToAdd, PreferenceGroup parent) {
        boolean added = parent.addPreference(preferenceToAdd);
        setSummary(preferenceToAdd);
        return added;
    }

    private void registerSharedPreferenceChangeListeners() {
        // Registers once per group; if groups share one SharedPreferences object, it receives the
        // same listener more than once.
        for (PreferenceGroup preferenceGroup : findAllPreferenceGroups()) {
            preferenceGroup.getSharedPreferences()
                    .registerOnSharedPreferenceChangeListener(this);
        }
    }

    private void unregisterSharedPreferenceChangeListeners() {
        for (PreferenceGroup preferenceGroup : findAllPreferenceGroups()) {
            preferenceGroup.getSharedPreferences()
                    .unregisterOnSharedPreferenceChangeListener(this);
        }
    }

    /**
     * Collects the root screen first, then nested groups depth-first.
     */
    private List<PreferenceGroup> findAllPreferenceGroups() {
        List<PreferenceGroup> preferenceGroups = new ArrayList<PreferenceGroup>();
        addPreferenceGroups(getPreferenceScreen(), preferenceGroups);
        return preferenceGroups;
    }

    private void addPreferenceGroups(PreferenceGroup preferenceGroup,
                                     List<PreferenceGroup> preferenceGroups) {
        preferenceGroups.add(preferenceGroup);
        for (int i = 0; i < preferenceGroup.getPreferenceCount(); i++) {
            Preference preference = preferenceGroup.getPreference(i);
            if (preference instanceof PreferenceGroup) {
                addPreferenceGroups((PreferenceGroup) preference, preferenceGroups);
            }
        }
    }

    /**
     * Refreshes the summary right away instead of waiting for a change callback.
     */
    protected void setListPreferenceValue(ListPreference listPreference, String value) {
        listPreference.setValue(value);
        setSummary(listPreference);
    }

    private void setSummaries() {
        for (PreferenceGroup preferenceGroup : findAllPreferenceGroups()) {
            for (int i = 0; i < preferenceGroup.getPreferenceCount(); i++) {
                Preference preference = preferenceGroup.getPreference(i);
                // Groups are skipped here because their children are reached through their own
                // entries in the list.
                if (!(preference instanceof PreferenceGroup)) {
                    setSummary(preference);
                }
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        unregisterSharedPreferenceChangeListeners();
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // A key with no matching preference on this screen gives null, which matches neither
        // instanceof test in setSummary, so nothing happens.
        setSummary(findPreference(key));
    }

    /**
     * Other preference types, such as checkboxes, keep their existing summaries.
     */
    private void setSummary(Preference preference) {
        if (preference instanceof ListPreference) {
            preference.setSummary(((ListPreference)preference).getEntry());
        } else if (preference instanceof EditTextPreference) {
            preference.setSummary(((EditTextPreference)preference).getText());
        }
    }

}
