package si.quasara.android.commons.gui;

/**
 * Holds the application's button size provider for the POS grids.
 */
public class PosGridButtonSizeProviderContainer {

    private static PosGridButtonSizeProvider provider;

    public static void setProvider(PosGridButtonSizeProvider provider) {
        PosGridButtonSizeProviderContainer.provider = provider;
    }

    public static PosGridButtonSizeProvider getProvider() {
        return provider;
    }
}
