/*
 * GET request that asks the registration service to acquire a licence for an acquire code, putting
 * the code, this device's id and the app version name into the URL path.
 */
package si.quasara.simpos.client.android.lite.registration;

import android.content.Context;

import si.quasara.android.commons.JsonGetRequest;
import si.quasara.android.commons.TrustStoreProviderImpl;
import si.quasara.simpos.client.android.ApplicationHelper;
import si.quasara.simpos.client.android.lite.LicenceManager;

public class AcquireTokenRequest extends JsonGetRequest {

    /**
     * The path is plain concatenation, so code AB12 gives URL +
     * /acquireWithValidation/AB12/<deviceId>/<versionName>; the shared service credentials are set
     * before the request is ever sent.
     */
    public AcquireTokenRequest(String acquireCode, Context context) {
        super(RegistrationServiceConstants.URL + "/acquireWithValidation/" + acquireCode + "/" + LicenceManager.getInstance().getDeviceId() + "/" + ApplicationHelper.getVersionName(context), new TrustStoreProviderImpl(context));
        setCredentials(RegistrationServiceConstants.CREDENTIALS);
    }
}
