/*
 * HttpTask whose request sends vendor and POS settings data through
 * ReportToMicrogramServerHttpRequest.
 */
package si.quasara.simpos.client.android.fiscalisation.slo;

import android.content.Context;

import java.io.UnsupportedEncodingException;

import si.quasara.android.commons.HttpRequest;
import si.quasara.android.commons.task.HttpTask;
import si.quasara.android.commons.task.ResultTaskCallback;
import si.quasara.simpos.client.android.VendorProvider;
import si.quasara.simpos.client.android.data.PosSettings;
import si.quasara.simpos.client.android.data.Vendor;
import si.quasara.simpos.client.android.db.PosSettingsEntityManager;

public class ReportBusinessPremisesRegisteredTask extends HttpTask {

    public ReportBusinessPremisesRegisteredTask(Context context, ResultTaskCallback callback) {
        super(context, "Prijavljam prostor", "Prijavljam prostor", callback);
    }

    @Override
    protected HttpRequest createRequest() {
        // Settings and vendor are loaded when the request is created, not when the task is
        // constructed. The encoding exception is rethrown unchecked; "utf-8" is a charset every
        // Java runtime supports.
        PosSettings posSettings = new PosSettingsEntityManager(getContext()).load();
        Vendor vendor = VendorProvider.getVendor(getContext());
        try {
            return new ReportToMicrogramServerHttpRequest(vendor, posSettings);
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        }
    }
}
