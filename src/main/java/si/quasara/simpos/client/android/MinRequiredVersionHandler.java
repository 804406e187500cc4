/*
 * Keeps a minimum required app version in the default shared preferences. setVersionDeprecated
 * stores the installed package's version name under PREFERENCE_KEY, so afterwards the minimum
 * equals the running version. getMinRequiredVersion reads that value back as a Version, or "1.0.0"
 * if nothing was stored. getInstance creates one shared instance on its first call.
 */
package si.quasara.simpos.client.android;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.preference.PreferenceManager;

import si.quasara.android.commons.Version;

public class MinRequiredVersionHandler {

    public static final String PREFERENCE_KEY = "min_required_version_preference_key";

    private static MinRequiredVersionHandler instance;

    public static MinRequiredVersionHandler getInstance() {
        if (instance == null) {
            instance = new MinRequiredVersionHandler();
        }
        return instance;
    }

    public void setVersionDeprecated(Context context) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        Version version = getCurrentVersion(context);
        // commit writes synchronously, so a getMinRequiredVersion call that follows sees the new
        // value.
        preferences.edit().putString(PREFERENCE_KEY, version.toString()).commit();
    }

    public Version getCurrentVersion(Context context) {
        String versionString;
        try {
            PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            versionString = pInfo.versionName;
            return new Version(versionString);
        } catch (PackageManager.NameNotFoundException e) {
            // A lookup failure for the app's own package is turned into an unchecked exception, so
            // callers don't have to declare it.
            throw new RuntimeException("Can not obtain code version from package manager.", e);
        }

    }

    public Version getMinRequiredVersion(Context context) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        String storedVersion = preferences.getString(PREFERENCE_KEY, "1.0.0");
        return new Version(storedVersion);
    }
}
