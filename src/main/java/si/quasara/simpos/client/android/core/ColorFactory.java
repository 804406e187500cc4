/*
 * A fixed palette of 14 colours, parsed once into ARGB ints when the class loads;
 * getAvailableColors hands back that same shared list.
 */
package si.quasara.simpos.client.android.core;

import android.graphics.Color;

import java.util.Arrays;
import java.util.List;

public class ColorFactory {

    /**
     * Arrays.asList returns a fixed-size list, so callers can replace entries but cannot add or
     * remove them, and any replacement is seen by every caller.
     */
    public static final List<Integer> COLORS = Arrays.asList(
								            Color.parseColor("#FFFFFF"),
								            Color.parseColor("#d4d4d4"),
								            Color.parseColor("#959595"),
								            Color.parseColor("#A67C52"),
								            Color.parseColor("#F26C4F"),
								            Color.parseColor("#F68E55"),
								            Color.parseColor("#FFF467"),
								            Color.parseColor("#3BB878"),
								            Color.parseColor("#00BFF3"),
								            Color.parseColor("#438CCA"),
								            Color.parseColor("#605CA8"),
								            Color.parseColor("#A763A8"),
								            Color.parseColor("#F06EA9"),
								            Color.parseColor("#F26D7D")
								    );

	public List<Integer> getAvailableColors() {
		return COLORS;
	}
}
