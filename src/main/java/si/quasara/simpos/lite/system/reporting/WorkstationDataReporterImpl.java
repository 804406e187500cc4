/*
 * Background worker that supplies workstation details to the inherited reporter. isReady makes
 * sure a random UUID is stored in default preferences and then tries to load POS settings. It
 * reports ready only when those settings were loaded. getReceiptHeader reads the loaded settings,
 * so it depends on isReady having returned true first. Other values come from the vendor,
 * fiscalisation ids, device model, application start data and fixed strings.
 */
package si.quasara.simpos.lite.system.reporting;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.preference.PreferenceManager;

import androidx.work.WorkerParameters;

import java.util.Date;
import java.util.UUID;

import si.quasara.android.commons.datetime.DateUtils;
import si.quasara.android.commons.system.reporting.WorkstationType;
import si.quasara.simpos.client.android.Branding;
import si.quasara.simpos.client.android.VendorProvider;
import si.quasara.simpos.client.android.core.system.reporting.SimposWorkstationDataReporter;
import si.quasara.simpos.client.android.data.PosSettings;
import si.quasara.simpos.client.android.data.numbering.FiscalisationIdsProvider;
import si.quasara.simpos.client.android.db.PosSettingsEntityManager;
import si.quasara.simpos.lite.SimposLiteApplication;

/**
 * <p>
 * WorkstationDataReporter reports workstation data. It is not ready if not all of the required data is set (for
 * example, it won't run if posSettings are not available).
 * </p>
 */
public class WorkstationDataReporterImpl extends SimposWorkstationDataReporter {

    public static final String WORK_REQUEST_TAG = "SimposLiteWorkstationDataReporter";

    public static final String WORKSTATION_UUID_PREF_KEY = "WORKSTATION_UUID";

    /**
     * Set only by getData and null until POS settings exist; getReceiptHeader dereferences it
     * without checking.
     */
    private PosSettings settings;

    public WorkstationDataReporterImpl(final Context context, final WorkerParameters params) {
        super(context, params);
    }

    @SuppressWarnings("SameReturnValue")
    @Override
    protected Integer getReceiptCountForLast30Days() {
        // No receipt count is supplied; null is returned every time.
        return null;
    }

    private boolean isUuidSet() {
        return getPrefs().contains(WORKSTATION_UUID_PREF_KEY);
    }

    private void generateAndStoreUuid() {
        final String uuid = UUID.randomUUID().toString();

        final SharedPreferences.Editor editor = getPrefs().edit();
        editor.putString(WORKSTATION_UUID_PREF_KEY, uuid);
        // apply writes to disk asynchronously, but the in-memory preferences change at once, so
        // getWorkstationUUID in the same process sees the new value.
        editor.apply();
    }

    private SharedPreferences getPrefs() {
        return PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
    }


    @Override
    protected boolean isReady() {
        // The UUID is generated only when the key is absent, so it stays the same across runs
        // until preferences are cleared.
        if (!isUuidSet()) {
            generateAndStoreUuid();
        }

        getData();
        return settings != null;
    }

    private void getData() {
        try {
            final PosSettingsEntityManager settingsManager = new PosSettingsEntityManager(getApplicationContext());
            // When settings are not set or loading throws, settings keeps its previous value, null
            // on a fresh instance, and isReady returns false.
            if (settingsManager.areSettingsSet()) {
                settings = settingsManager.load();
            }
        } catch (final Exception ignored) {
        }
    }

    @Override
    protected Integer getRuntimeMinutes() {
        // Minutes since application start, narrowed from long to int; for example, 90 minutes
        // after START_TIME gives 90.
        return Long.valueOf(DateUtils.getMinutesDiff(SimposLiteApplication.START_TIME, new Date())).intValue();
    }

    @Override
    protected String getRuntimeInstanceId() {
        return SimposLiteApplication.RUNTIME_INSTANCE_ID;
    }

    @Override
    protected String getDbVersion() {
        return String.valueOf(88);
    }

    @Override
    protected WorkstationType getWorkstationType() {
        return WorkstationType.SIMPOS_LITE;
    }

    @Override
    protected String getTaxNumber() {
        return VendorProvider.getVendor(getApplicationContext()).getTaxNumber();
    }

    @Override
    protected String getReceiptHeader() {
        return settings.getPosReceiptHeader();
    }

    @Override
    protected String getOrganizationUnit() {
        return new FiscalisationIdsProvider(getApplicationContext()).getOrgUnitId();
    }

    @Override
    protected String getWorkstationCode() {
        return new FiscalisationIdsProvider(getApplicationContext()).getWorkstationId();
    }

    @Override
    protected String getWorkstationName() {
        return Branding.getBrand() + " : " + Build.MODEL;
    }

    @Override
    protected String getWorkstationUUID() {
        return PreferenceManager.getDefaultSharedPreferences(getApplicationContext())
                                .getString(WORKSTATION_UUID_PREF_KEY, "");
    }

    @Override
    protected String getAppVersion() {
        return "1.0.68";
    }

}
