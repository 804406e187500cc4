package si.quasara.android.commons.gui;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

/**
 * One POS button. It is not clickable by itself, so inside a grid the grid's item click handles
 * it; PosItemButtonHelper styles it.
 */
public class PosGridItemView extends TextView {

    public PosGridItemView(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
    }
}
