package si.quasara.android.commons.gui;

public interface PosGridButtonSuperColorProvider {

    /**
     * When true, every POS button takes the super colour instead of its item's colour.
     */
    boolean isSuperColorInUse();

    int getSuperColor();
}
