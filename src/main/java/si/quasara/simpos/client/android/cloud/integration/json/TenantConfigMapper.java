/*
 * Builds a TenantConfig from tenant-level JSON: an id, a token string and a set of feature flags.
 */
package si.quasara.simpos.client.android.cloud.integration.json;

import org.json.JSONException;
import org.json.JSONObject;

import si.quasara.simpos.client.android.data.TenantConfig;

public class TenantConfigMapper extends JSONEntityMapper<TenantConfig> {

    @Override
    public TenantConfig getEntity(JSONObject jsonObject) throws JSONException {
        TenantConfig tenantConfig = new TenantConfig();
        // A missing or null id defaults to 1, as in PosSettingsMapper.
        tenantConfig.setId(jsonObject.isNull("id") ? 1L : jsonObject.getLong("id"));
        // The token and every flag are required. A missing key, or a non-boolean value such as
        // "yes", raises JSONException.
        tenantConfig.setNavezaAuthToken(jsonObject.getString("navezaAuthToken"));
        tenantConfig.setWeighedProducts(jsonObject.getBoolean("weighedProducts"));
        tenantConfig.setReadOnly(jsonObject.getBoolean("readOnly"));
        tenantConfig.setMgAdvertisementEnabled(jsonObject.getBoolean("mgAdvertisementEnabled"));
        tenantConfig.setFiscalisationDisabled(jsonObject.getBoolean("fiscalisationDisabled"));
        tenantConfig.setProductBarcodesInUse(jsonObject.getBoolean("productBarcodesInUse"));
        return tenantConfig;
    }

}
