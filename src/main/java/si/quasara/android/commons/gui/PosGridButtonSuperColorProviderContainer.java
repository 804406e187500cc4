/*
 * Keeps one process-wide super colour provider in a static field that stays null until setProvider
 * runs, so callers check isSet before calling getProvider.
 */
package si.quasara.android.commons.gui;

/**
 * Holds the application's super colour provider; it may be unset.
 */
public class PosGridButtonSuperColorProviderContainer {

    private static PosGridButtonSuperColorProvider provider;

    public static void setProvider(PosGridButtonSuperColorProvider provider) {
        PosGridButtonSuperColorProviderContainer.provider = provider;
    }

    public static boolean isSet() {
        return provider != null;
    }

    public static PosGridButtonSuperColorProvider getProvider() {
        return provider;
    }
}
