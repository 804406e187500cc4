package si.quasara.android.commons.gui;

import android.util.DisplayMetrics;
import android.util.TypedValue;

/**
 * Converts density-independent sizes to pixels for the current screen. setDisplayMetrics must be
 * called before any other method, or they throw a RuntimeException.
 */
public class DipHelper {

	private static DisplayMetrics displayMetrics;

	public static void setDisplayMetrics(DisplayMetrics displayMetrics) {
		DipHelper.displayMetrics = displayMetrics;
	}

	/**
	 * Returns the maximal off-path distance of a swipe in pixels, scaled by the
	 * screen density.
	 */
	public static int getRelSwipeMaxOffPath() {
		checkDisplayMetricsSet();
		float dpi = 250f;
		// 160 dpi is the baseline density. At 240 dpi, 250 * 240 / 160 = 375 px.
		return (int) (chopRestToNearestInt(((displayMetrics.densityDpi * dpi) / 160f)));
	}

	public static int getRelSwipeMinDistance() {
		checkDisplayMetricsSet();
		float dpi = 120f;
		return (int) (chopRestToNearestInt(((displayMetrics.densityDpi * dpi) / 160f)));
	}

	public static int getRelSwipeThresholdVelocity() {
		checkDisplayMetricsSet();
		float dpi = 200f;
		return (int) (chopRestToNearestInt(((displayMetrics.densityDpi * dpi) / 160f)));
	}

	private static void checkDisplayMetricsSet() {
		if (displayMetrics == null) {
			throw new RuntimeException("Set display metrics on DipHelper first");
		}
	}

	/**
	 * Adding 0.5 before the int cast rounds to the nearest integer for non-negative values. For
	 * example, 187.5 becomes 188.0 and is cast to 188.
	 */
	private static double chopRestToNearestInt(double value) {
		return value + 0.5;
	}

	public static int getDipInPx(int dip) {
		checkDisplayMetricsSet();
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip, displayMetrics);
	}

	/**
	 * Converts pixels to the equivalent dp value, depending on device density.
	 *
	 * @param px
	 *            value in pixels
	 * @return A float value to represent dp equivalent to px depending on device
	 *         density
	 */
	public static float pxToDp(float px) {
		checkDisplayMetricsSet();
		float dpi = displayMetrics.densityDpi / 160f;
		// At 480 dpi the divisor is 3, so 300 px gives 100 dp.
		return px / dpi;
	}
}
