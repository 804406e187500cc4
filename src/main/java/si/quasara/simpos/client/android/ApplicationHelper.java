package si.quasara.simpos.client.android;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import si.quasara.android.commons.Version;

/**
 * Facts about the installed application: edition, brand and version.
 */
public class ApplicationHelper {

    /**
     * The lite edition is the standalone app, installed under the ".lite" package.
     */
    public static boolean isLite(Context context) {
        return context.getPackageName().contains(".lite");
    }

    public static Branding getBrand() {
        return Branding.getBrand();
    }

    public static Version getVersion(Context context) {
        return new Version(getVersionName(context));
    }

    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Opens the app's Play Store page, in the web browser when the Play Store app is missing.
     */
    public static void openPlayStoreForUpgrade(Activity activity) {
        String appPackageName = activity.getPackageName();
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
        } catch (ActivityNotFoundException exception) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
        }
    }
}
