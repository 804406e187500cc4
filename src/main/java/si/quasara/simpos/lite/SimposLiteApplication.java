/*
 * Sets up the whole app process. On start it enables multidex, crash reporting and the device
 * printer, and applies the locale and currency from saved POS settings. It then registers global
 * providers for grid button size, highlight colour and pairing data, prepares licence data, logs
 * out any user and starts the workstation data reporter. The singleton is set in onCreate, so
 * getInstance returns null before that. The preferences field is assigned before the anonymous
 * providers are registered, because they read it on every call. restart schedules MainActivity
 * through an alarm and then ends the process.
 */
package si.quasara.simpos.lite;

import android.app.AlarmManager;
import android.app.Application;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteException;
import android.graphics.Color;
import android.net.Uri;
import android.os.PowerManager;
import android.preference.PreferenceManager;

import androidx.multidex.MultiDex;
import androidx.work.Configuration;

import java.util.Date;
import java.util.Locale;
import java.util.UUID;

import org.acra.ACRA;
import org.acra.ReportingInteractionMode;
import org.acra.annotation.ReportsCrashes;

import si.quasara.android.commons.DeviceHelper;
import si.quasara.android.commons.activity.Restartable;
import si.quasara.android.commons.data.Currency;
import si.quasara.android.commons.gui.DipHelper;
import si.quasara.android.commons.gui.PosGridButtonSizeProvider;
import si.quasara.android.commons.gui.PosGridButtonSizeProviderContainer;
import si.quasara.android.commons.gui.PosGridButtonSuperColorProvider;
import si.quasara.android.commons.gui.PosGridButtonSuperColorProviderContainer;
import si.quasara.android.commons.preference.GridButtonSize;
import si.quasara.android.commons.system.reporting.WorkstationDataReportManager;
import si.quasara.android.commons.utils.LocaleUtils;
import si.quasara.simpos.client.android.cloud.integration.api.PairingDataProviderImpl;
import si.quasara.simpos.client.android.cloud.integration.api.ParingDataProviderContainer;
import si.quasara.simpos.client.android.core.LocaleProvider;
import si.quasara.simpos.client.android.core.LoginManager;
import si.quasara.simpos.client.android.core.Mediator;
import si.quasara.simpos.client.android.db.PosSettingsEntityManager;
import si.quasara.simpos.client.android.db.SimposDatabaseHelper;
import si.quasara.simpos.client.android.fiscalisation.CertificateManager;
import si.quasara.simpos.client.android.lite.LicenceManager;
import si.quasara.simpos.lite.activity.MainActivity;
import si.quasara.simpos.lite.system.reporting.WorkstationDataReporterImpl;

/**
 * Application prime-class.
 */
@ReportsCrashes(
        mode = ReportingInteractionMode.TOAST,
        reportSenderFactoryClasses = SimposLiteJiraReportSenderFactory.class,
        resToastText = R.string.crash_toast_text)
public class SimposLiteApplication extends Application implements Restartable, Configuration.Provider {
    private static final String TAG = "SimposLiteApplication";

    /**
     * Created once when the class is initialised, so each process gets a new random UUID.
     * START_TIME likewise records when the class was loaded in this process.
     */
    public static String RUNTIME_INSTANCE_ID = UUID.randomUUID().toString();
    public static Date START_TIME = new Date();

    private static SimposLiteApplication singleton;

    private SharedPreferences preferences;
    private PowerManager.WakeLock wakeLock;

    public static SimposLiteApplication getInstance() {
        return singleton;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Installed right after the base context is attached and before onCreate, so the rest of
        // startup can load classes from secondary dex files.
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Initialised first so that the toast-mode crash reporting declared in the annotation
        // covers failures in all later setup steps.
        ACRA.init(this);
        singleton = this;

        DeviceHelper.setupDevicePrinterIfNecessary(this);

        preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());


        // If reading the locale throws SQLiteException, startup does not continue: the app opens
        // its own store page and ends the process.
        try {
            LocaleUtils.changeLocale(getBaseContext(), Mediator.getLocale(this));
        } catch (SQLiteException e) {
            openPlayStoreAndExit();
        }


        PosGridButtonSizeProviderContainer.setProvider(new PosGridButtonSizeProvider() {
            @Override
            public GridButtonSize getPosGridButtonSize() {
                // The stored GRID_BUTTON_SIZE name is read on every call and falls back to LARGE
                // when it is null or empty. Any other string that is not an enum constant makes
                // valueOf throw IllegalArgumentException.
                String buttonSizeName = preferences.getString("GRID_BUTTON_SIZE",
                        GridButtonSize.LARGE.name());

                if (buttonSizeName == null || buttonSizeName.length() == 0) {
                    buttonSizeName = GridButtonSize.LARGE.name();
                }

                GridButtonSize buttonSize = GridButtonSize.valueOf(buttonSizeName);

                return buttonSize;
            }

            @Override
            public int getNumberOfColumns() {
                return 0;
            }
        });

        // Applies the locale again, this time from PosSettingsEntityManager, after the grid size
        // provider is registered.
        this.setLocale();
        setCurrency();

        PosGridButtonSuperColorProviderContainer.setProvider(new PosGridButtonSuperColorProvider() {
            @Override
            public boolean isSuperColorInUse() {
                return preferences.getBoolean("ADAPT_FOR_BETTER_VISIBILITY", false);
            }

            @Override
            public int getSuperColor() {
                // Returns white only while ADAPT_FOR_BETTER_VISIBILITY is true, and transparent
                // otherwise.
                return isSuperColorInUse() ? Color.WHITE : Color.TRANSPARENT;
            }
        });

        ParingDataProviderContainer.setProvider(new PairingDataProviderImpl(getApplicationContext()));

        DipHelper.setDisplayMetrics(getResources().getDisplayMetrics());

        // The context has to be set before getInstance is used. The two IfNecessary calls follow.
        LicenceManager.setContext(this);
        LicenceManager.getInstance().setInstallationDateKeyIfNecessary();
        LicenceManager.getInstance().setDeviceIdIfNecessary();

        // Runs logout on every process start, before any activity.
        // LiteOrderEditHelper.onActivityStart finishes the order screens whenever isUserLoggedIn
        // is false.
        LoginManager.getInstance(this).logout();

        // The certificate manager is instantiated only when the licence is not a trial.
        if (!LicenceManager.getInstance().isTrial()) {
            CertificateManager.getInstance(this);
        }

        startWorkstationDataReporterService();
    }

    private void setLocale() {
        // Saved POS settings decide the locale when present. Otherwise the locale of
        // LocaleProvider.getDefault() is used.
        PosSettingsEntityManager manager = new PosSettingsEntityManager(this);

        Locale locale;
        if (manager.areSettingsSet()) {
            locale = manager.load().getDefaultLocale();
        } else {
            locale = LocaleProvider.getDefault().getLocale();
        }

        LocaleUtils.changeLocale(getBaseContext(), locale);
    }


    /**
     * Tries the store app's details URI for this package first. If no activity handles it,
     * ActivityNotFoundException switches to the web details page. NEW_TASK is needed because the
     * intent is started from the application context, not from an activity. System.exit(0) runs
     * after whichever intent started. If the web intent also fails, its exception propagates
     * instead.
     */
    private void openPlayStoreAndExit() {
        final String appPackageName = getPackageName();
        try {
            String playStoreAddressbarLinkTemplate = "market://details?id=";
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(playStoreAddressbarLinkTemplate + appPackageName));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        } catch (ActivityNotFoundException exception) {
            String playStoreHttpLinkTemplate = "https://play.google.com/store/apps/details?id=";
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(playStoreHttpLinkTemplate + appPackageName));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }
        System.exit(0);
    }

    /**
     * Currency.setDefault is called only when settings are saved. Otherwise the existing default
     * currency is left as it is.
     */
    private void setCurrency() {
        PosSettingsEntityManager manager = new PosSettingsEntityManager(this);
        if (manager.areSettingsSet()) {
            Currency.setDefault(manager.load().getCurrencyCode());
        }

    }

    private void wakeLock() {
        PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
        wakeLock = powerManager.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "SimposLiteApplication:screen lock");
        wakeLock.acquire();
    }

    @Override
    public void onTerminate() {
        //#declaration: called only on emulator

        super.onTerminate();

        // Logs out and closes the shared database helper.
        LoginManager.getInstance(this).logout();
        SimposDatabaseHelper.getInstance(this).close();
    }

    /**
     * Request code 123456 with FLAG_CANCEL_CURRENT cancels any earlier pending intent with that
     * code and creates a new one for MainActivity.
     */
    @Override
    public void restart() {
        // Schedule the main activity shortly after the process exits
        PendingIntent mPendingIntent = PendingIntent.getActivity(this, 123456,
                new Intent(this, MainActivity.class),
                PendingIntent.FLAG_CANCEL_CURRENT);

        AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        // The RTC alarm fires 100 ms after the current wall-clock time. The process exits right
        // after this, so MainActivity starts in a new process.
        alarmManager.set(AlarmManager.RTC, System.currentTimeMillis() + 100, mPendingIntent);

        System.exit(0);
    }

    private void startWorkstationDataReporterService() {
        // Passes WorkstationDataReporterImpl and the name SimposLiteWorkstationDataReporter to
        // startReporting. This happens on every process start.
        WorkstationDataReportManager reportManager = new WorkstationDataReportManager(this);

        reportManager.startReporting(
                WorkstationDataReporterImpl.class,
                "SimposLiteWorkstationDataReporter");
    }

    @Override
    public Configuration getWorkManagerConfiguration() {
        // WorkManager takes its configuration from here because the application implements
        // Configuration.Provider. Log messages below INFO are dropped.
        return new Configuration.Builder()
                .setMinimumLoggingLevel(android.util.Log.INFO)
                .build();
    }
}
