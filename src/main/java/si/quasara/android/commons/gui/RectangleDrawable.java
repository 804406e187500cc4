/*
 * Paints a filled rectangle in one fixed color at a hard-coded spot, from (30,30) to (80,80),
 * whatever bounds the drawable is given.
 */
package si.quasara.android.commons.gui;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;

public class RectangleDrawable extends Drawable {
	
	/**
	 * One Paint is shared across draw calls, and the color is set on it again at each draw.
	 */
	private Paint paint = new Paint();
	private int color;
	
	public RectangleDrawable(int color) {
		this.color = color;
	}

	@Override
	public void draw(Canvas canvas) {
		paint.setColor(color);
		paint.setStrokeWidth(1);
		canvas.drawRect(30, 30, 80, 80, paint);
	}

	@Override
	public void setAlpha(int alpha) {		
	}

	@Override
	public void setColorFilter(ColorFilter cf) {		
	}

	@Override
	public int getOpacity() {	
		return 0;
	}

}
