/*
 * Preference screen whose header list is chosen by device model. Only three fragment classes may
 * be loaded from those headers.
 */
package si.quasara.simpos.lite.activity.preferences;

import android.preference.PreferenceActivity;

import java.util.List;

import si.quasara.android.commons.DeviceHelper;
import si.quasara.android.commons.preference.A762PreferencesFragment;
import si.quasara.android.commons.preference.printer.PrintPreferencesFragment;
import si.quasara.simpos.client.android.lite.activity.preferences.GeneralPreferencesFragment;
import si.quasara.simpos.lite.R;

public class AppPreferencesActivity extends PreferenceActivity {

    @Override
    public void onBuildHeaders(final List<Header> target) {
        loadHeadersFromResource(getHeadersResourceId(), target);
    }


    /**
     * Returns the preference headers matching the device the app runs on.
     */
    private int getHeadersResourceId() {
        final int resourceId;
        // A762 is checked before CHD6800; any other device falls back to the generic headers.
        if (DeviceHelper.isA762()) {
            resourceId = R.xml.a762_preference_headers;
        } else if (DeviceHelper.isCHD6800()) {
            resourceId = R.xml.chd6800_preference_headers;
        } else {
            resourceId = R.xml.preference_headers;
        }

        return resourceId;
    }

    @SuppressWarnings({ "deprecation" })
    @Override
    public boolean isValidFragment(final String fragmentName) {
        // Fragment names are matched exactly against a whitelist of class names. Any other name,
        // including null, returns false, so the framework refuses to load it.
        if (GeneralPreferencesFragment.class.getName().equals(fragmentName) ||
            A762PreferencesFragment.class.getName().equals(fragmentName)  ||
            PrintPreferencesFragment.class.getName().equals(fragmentName)) {
            return true;
        }

        return false;
    }

}
