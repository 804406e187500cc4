/*
 * Describes a grid entry by its texts, id, active state and RGB colour.
 */
package si.quasara.android.commons.gui;

import android.content.Context;

public interface GridItem {

	String getMainText();

	String getBottomText(Context context);

	Long getId();

	boolean isActive();

	int getDisplayColorRgb();
}
