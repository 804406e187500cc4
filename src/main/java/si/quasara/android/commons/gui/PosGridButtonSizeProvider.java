package si.quasara.android.commons.gui;

import si.quasara.android.commons.preference.GridButtonSize;

public interface PosGridButtonSizeProvider {

    GridButtonSize getPosGridButtonSize();

    /**
     * 0 or less lets the grid fit as many columns as the button width allows.
     */
    int getNumberOfColumns();
}
