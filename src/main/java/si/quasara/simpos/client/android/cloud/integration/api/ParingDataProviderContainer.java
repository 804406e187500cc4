/*
 * Static holder for the one PairingDataProvider. setProvider must run before any request builds a
 * URL or headers, otherwise getProvider throws.
 */
package si.quasara.simpos.client.android.cloud.integration.api;

public class ParingDataProviderContainer {

    private static PairingDataProvider provider;

    public static PairingDataProvider getProvider() {
        if (provider == null) {
            // This is also thrown after setProvider(null).
            throw new RuntimeException("PairingCodesProvider is not initialized yet!");
        }
        return provider;
    }

    public static void setProvider(PairingDataProvider provider) {
        ParingDataProviderContainer.provider = provider;
    }

}
