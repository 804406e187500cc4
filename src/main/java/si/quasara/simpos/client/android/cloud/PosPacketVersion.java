/*
 * Stores one long version number in the default shared preferences of the given context. An unset
 * value reads as 0, and reset writes 0 back.
 */
package si.quasara.simpos.client.android.cloud;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class PosPacketVersion {

    private static final String PREFERENCE_KEY = "pos_packet_version_preference_key";

    private final Context context;

    public PosPacketVersion(Context context) {
        this.context = context;
    }

    public long getVersion() {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
        return sharedPref.getLong(PREFERENCE_KEY, 0);
    }

    public void setVersion(long version) {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
        // commit writes synchronously, so a later getVersion sees the new value.
        sharedPref.edit().putLong(PREFERENCE_KEY, version).commit();
    }

    public void reset() {
        setVersion(0);
    }
}
