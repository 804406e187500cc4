/*
 * Picks the fiscalisation manager used at checkout. A tenant setting can turn fiscalisation off;
 * otherwise the build's branding selects one of several singleton managers.
 */
package si.quasara.simpos.client.android.core;

import android.content.Context;

import si.quasara.simpos.client.android.Branding;
import si.quasara.simpos.client.android.db.TenantConfigEntityManager;
import si.quasara.simpos.client.android.fiscalisation.FiscalisationManager;

public class FiscalisationManagerFactory {

    /**
     * Without a context the tenant config cannot be read, so the disabled check is skipped and
     * only the brand decides.
     */
    public static FiscalisationManager getFiscalisationManager() {
        return getFiscalisationManager(null);
    }

    public static FiscalisationManager getFiscalisationManager(Context context) {
        if (context != null && FiscalisationManagerFactory.fiscalisationDisabled(context)) {
            return DummyFiscalisationManager.getInstance();
        }

        Branding brand = Branding.getBrand();

        switch (brand) {

            case MICROPOS:
                return AutFiscalisationManager.getInstance();

            case NOVUM:
                return CzFiscalisationManager.getInstance();

            case SIMPOS_LITE:
            // Any brand not listed, SIMPOS_LITE included, falls back to SloFiscalisationManager.
            default:
                return SloFiscalisationManager.getInstance();

        }
    }


    private static boolean fiscalisationDisabled(Context context) {
        return new TenantConfigEntityManager(context).load().isFiscalisationDisabled();
    }
}
