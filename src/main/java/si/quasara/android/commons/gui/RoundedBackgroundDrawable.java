/*
 * Solid-color background with a 10-pixel corner radius and a 1-pixel dark gray border. Both stops
 * use one color, so no gradient shows.
 */
package si.quasara.android.commons.gui;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;

public class RoundedBackgroundDrawable extends GradientDrawable {
	public RoundedBackgroundDrawable(int color) { 
		super(Orientation.TOP_BOTTOM, new int[] {color, color}); 
	    setCornerRadius(10.f); 
	    setStroke(1, Color.DKGRAY);
	} 
}
