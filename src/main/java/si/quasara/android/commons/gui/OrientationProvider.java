package si.quasara.android.commons.gui;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.preference.PreferenceManager;

import si.quasara.android.commons.DeviceHelper;

/**
 * Portrait is used when the PORTRAIT_MODE preference is set or the device has no landscape mode.
 */
public class OrientationProvider {

    public static int getOrientation(Context context) {
        return isPortrait(context) ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
    }

    public static boolean isPortrait(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("PORTRAIT_MODE", false)
                || !DeviceHelper.supportLandscapeMode();
    }
}
