/*
 * Reads the pairing data and the workstation's unauthorized flag from the default shared
 * preferences. Each call fetches the value afresh, so a value written elsewhere shows up at once.
 * setHeaders puts the stored bearer token into an Authorization header.
 */
package si.quasara.simpos.client.android.cloud.integration.api;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import si.quasara.android.commons.HttpHeaders;
import si.quasara.simpos.client.android.data.IntegrationConstants;

/**
 * Pairing data as stored in the default shared preferences; read on every call.
 */
public class PairingDataProviderImpl implements PairingDataProvider {

    private Context context;

    public PairingDataProviderImpl(Context context) {
        this.context = context;
    }

    private SharedPreferences getPreferences() {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    @Override
    public String getBearerToken() {
        return getPreferences().getString(IntegrationConstants.SIMPOS_BEARER_TOKEN, "");
    }

    @Override
    public String getNamespace() {
        return getPreferences().getString(IntegrationConstants.SIMPOS_NAMESPACE, "");
    }

    @Override
    public boolean isWorkstationUnauthorized() {
        return getPreferences().getBoolean(IntegrationConstants.UNAUTHORIZED_WORKSTATION, false);
    }

    @Override
    public void unauthorizeWorkstation() {
        // apply writes to disk in the background, but isWorkstationUnauthorized sees true at once
        // because it reads the same in-memory preferences.
        getPreferences().edit().putBoolean(IntegrationConstants.UNAUTHORIZED_WORKSTATION, true).apply();
    }

    @Override
    public HttpHeaders setHeaders(HttpHeaders headers) {
        return headers.add("Authorization", "Bearer " + getBearerToken());
    }

}
