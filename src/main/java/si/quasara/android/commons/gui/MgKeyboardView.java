/*
 * A KeyboardView that first draws normally, then paints a grey hint for each key that has popup
 * characters, using the first of them.
 */
package si.quasara.android.commons.gui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.util.AttributeSet;

public class MgKeyboardView extends KeyboardView {

	public MgKeyboardView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MgKeyboardView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		Paint p = new Paint();
		p.setTextSize(15);
		p.setColor(Color.GRAY);
		// draw the first popup character of each key as a hint
		for (Keyboard.Key key : getKeyboard().getKeys()) {
			if (key.popupCharacters != null && key.popupCharacters.length() >= 1) {
				final char label = key.popupCharacters.charAt(0);
				// Text size 15 is in pixels. The hint sits 5 px right of the key's centre and 25
				// px below its top: a key at (0, 0) with width 60 gets it at (35, 25).
				canvas.drawText(label + "", key.x + key.width / 2 + 5, key.y + 25, p);
			}
		}
	}
}
