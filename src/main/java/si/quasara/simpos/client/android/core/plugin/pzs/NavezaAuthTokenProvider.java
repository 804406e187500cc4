/*
 * Reads the Naveza auth token by creating a tenant config manager and loading it on every call.
 */
package si.quasara.simpos.client.android.core.plugin.pzs;

import android.content.Context;

import si.quasara.simpos.client.android.db.TenantConfigEntityManager;

public class NavezaAuthTokenProvider {

    public static String getToken(Context context) {
        return new TenantConfigEntityManager(context).load().getNavezaAuthToken();
    }
}
