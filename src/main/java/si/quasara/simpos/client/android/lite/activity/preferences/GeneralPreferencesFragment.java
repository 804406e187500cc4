/*
 * Loads the general settings screen from XML and hooks up three preferences whose changes affect
 * the user interface. Button size is a list filled from the GridButtonSize enum. It, the
 * visibility option and portrait mode each report a change through
 * UiSettingsChangedWatchdog.fireChanged and then accept the new value. On two device models
 * detected by DeviceHelper, the portrait option is removed from the screen.
 */
package si.quasara.simpos.client.android.lite.activity.preferences;

import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;

import si.quasara.android.commons.DeviceHelper;
import si.quasara.android.commons.preference.GridButtonSize;
import si.quasara.android.commons.preference.ListPreferenceHelper;
import si.quasara.android.commons.preference.SummarisedPreferenceFragment;
import si.quasara.simpos.client.android.core.UiSettingsChangedWatchdog;
import si.quasara.simpos.client.android.lite.R;

public class GeneralPreferencesFragment extends SummarisedPreferenceFragment {

    /**
     * GRID_BUTTON_SIZE and ADAPT_FOR_BETTER_VISIBILITY must match keys in general_preferences,
     * because onCreate looks them up and calls methods on the results.
     */
    public final static String USE_PRODUCT_GROUPS = "USE_PRODUCT_GROUPS";
    public static final String ARE_PRODUCTS_WEIGHTED_AT_SALE = "ARE_PRODUCTS_WEIGHTED_AT_SALE";
    public static final String ADAPT_FOR_BETTER_VISIBILITY = "ADAPT_FOR_BETTER_VISIBILITY";
    public static final String GRID_BUTTON_SIZE = "GRID_BUTTON_SIZE";

    private ListPreference buttonSizePreference;
    private CheckBoxPreference adaptForBetterVisibilityPreference;
    private CheckBoxPreference portraitModePreference;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before any findPreference call below; otherwise those lookups find nothing.
        addPreferencesFromResource(R.xml.general_preferences);

        buttonSizePreference = (ListPreference) findPreference(GRID_BUTTON_SIZE);
        ListPreferenceHelper.setEnum(buttonSizePreference, GridButtonSize.values());
        buttonSizePreference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                UiSettingsChangedWatchdog.fireChanged();
                // Returning true lets the new value be stored; fireChanged runs before that value
                // is persisted.
                return true;
            }
        });

        adaptForBetterVisibilityPreference = (CheckBoxPreference) findPreference(ADAPT_FOR_BETTER_VISIBILITY);
        adaptForBetterVisibilityPreference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                UiSettingsChangedWatchdog.fireChanged();
                return true;
            }
        });

        portraitModePreference = (CheckBoxPreference) findPreference("PORTRAIT_MODE");
        portraitModePreference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                UiSettingsChangedWatchdog.fireChanged();
                return true;
            }
        });

        // The listener is attached before this check, so on these devices removal only takes the
        // option off the screen.
        if (DeviceHelper.isJePower() || DeviceHelper.isCHD6800()) {
            removePreference(portraitModePreference, getPreferenceScreen());
        }
    }
}
