/* Stand-in for the Android support library's DisplayManagerCompat (com.android.support:support-v4, not served by
 * Maven Central), as ACRA 4.9.2 calls it: the platform's DisplayManager under the old name. */
package android.support.v4.hardware.display;

import android.content.Context;
import android.hardware.display.DisplayManager;
import android.view.Display;

public class DisplayManagerCompat {
	private final DisplayManager displayManager;

	private DisplayManagerCompat(Context context) {
		displayManager = (DisplayManager) context.getSystemService(Context.DISPLAY_SERVICE);
	}

	public static DisplayManagerCompat getInstance(Context context) {
		return new DisplayManagerCompat(context);
	}

	public Display[] getDisplays() {
		return displayManager.getDisplays();
	}
}
