/*
 * Rounded background with a dark gray border that runs top to bottom from a lighter shade, through
 * the given color, to a darker shade. When gradient is false it stays flat.
 */
package si.quasara.android.commons.gui;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;

public class RoundedGradientBackgroundDrawable extends GradientDrawable {
	
	public RoundedGradientBackgroundDrawable(int color) {
		this(color, true);
	}
	
	public RoundedGradientBackgroundDrawable(int color, boolean gradient) {		
		super(Orientation.TOP_BOTTOM, new int[] {
				gradient?lightenColor(color):color, 
				 color,
				 gradient?darkenColor(color):color}); 
		setGradientType(GradientDrawable.LINEAR_GRADIENT); 		
	    setCornerRadius(10.f); 
	    setStroke(1, Color.DKGRAY);
	    setGradientType(LINEAR_GRADIENT);
	}

	private static int darkenColor(int color) {
		return offsetCollor(color, 0.8F);
	}

	private static int lightenColor(int color) {
		return offsetCollor(color, 1.2F);
	}

	/**
	 * Scales only the HSV value and keeps hue and saturation. For example, a value of 0.5 becomes
	 * 0.6 with factor 1.2 and 0.4 with factor 0.8.
	 */
	private static int offsetCollor(int color, float factor) {
		float hsv[] = new float[3];
		Color.colorToHSV(color, hsv);
		hsv[2] *= factor;
		return Color.HSVToColor(hsv);
	}
	
	
}
