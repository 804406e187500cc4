/*
 * Start screen that prepares the device and then sends the user on to the right next screen. On
 * creation it activates serial-printer GPIO when needed and may start the Bluetooth print service.
 * It also makes sure some user can edit settings. For non-trial licences it schedules daemon
 * timers for server updates, licence refresh and, under Slovenian fiscalisation, certificate
 * refresh. On every resume, on refresh() and when request 1991 returns OK, handleFirstActivity
 * walks an ordered chain of gates. The first gate that fires shows a dialog or starts another
 * activity and ends the pass.
 */
package si.quasara.simpos.lite.activity;

import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;

import java.util.Timer;

import si.quasara.android.commons.TrustStoreProviderImpl;
import si.quasara.android.commons.data.AustrianDocumentNumberFormatter;
import si.quasara.android.commons.data.DocumentNumberFormatterProvider;
import si.quasara.android.commons.data.SlovenianDocumentNumberFormatter;
import si.quasara.android.commons.gui.OrientationProvider;
import si.quasara.android.commons.printer.Printer;
import si.quasara.android.commons.printer.PrinterFactory;
import si.quasara.android.commons.printer.bluetooth.service.BluetoothPrintServiceManager;
import si.quasara.android.commons.printer.serial.SerialPrinter;
import si.quasara.simpos.client.android.ApplicationHelper;
import si.quasara.simpos.client.android.VendorProvider;
import si.quasara.simpos.client.android.core.FiscalisationManagerFactory;
import si.quasara.simpos.client.android.core.LoginManager;
import si.quasara.simpos.client.android.core.SloFiscalisationManager;
import si.quasara.simpos.client.android.core.UiSettingsChangedWatchdog;
import si.quasara.simpos.client.android.core.UpdateServerTask;
import si.quasara.simpos.client.android.core.activity.RefreshableActivity;
import si.quasara.simpos.client.android.data.Party;
import si.quasara.simpos.client.android.db.PartyEntityManager;
import si.quasara.simpos.client.android.db.PosSettingsEntityManager;
import si.quasara.simpos.client.android.fiscalisation.FiscalisationManager;
import si.quasara.simpos.client.android.lite.LicenceManager;
import si.quasara.simpos.client.android.lite.RefreshFiscalisationCertificateTask;
import si.quasara.simpos.client.android.lite.UpdateLicenseTask;
import si.quasara.simpos.client.android.lite.activity.LiteLoginActivity;
import si.quasara.simpos.client.android.lite.activity.setup.SetupWizardActivity;
import si.quasara.simpos.client.android.lite.service.BackgroundEorAcquirerService;
import si.quasara.simpos.lite.R;

public class MainActivity extends RefreshableActivity {

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.main);

        // Serial printers that do not switch GPIO on the fly get it activated once here. Any
        // Throwable from activation is swallowed so a printer problem cannot stop this screen from
        // being created.
        final Printer printer = PrinterFactory.getPrinter(this);
        if (printer != null && printer instanceof SerialPrinter) {
            final SerialPrinter serialPrinter = (SerialPrinter) printer;
            if (!serialPrinter.shouldEnableGpioOnTheFly()) {
                try {
                    serialPrinter.activateGpioIfNecessary();
                } catch (final Throwable ignored) { }
            }
        }
        // Whether the Bluetooth print service starts depends on USE_BT_PRINT_SERVICE, which
        // defaults to false, and PRINTER_NAME, which defaults to an empty string, is passed as the
        // printer.
        BluetoothPrintServiceManager.startPrintServiceIfNecessary(this, PreferenceManager.getDefaultSharedPreferences(this).getBoolean("USE_BT_PRINT_SERVICE", false),
                PreferenceManager.getDefaultSharedPreferences(this).getString("PRINTER_NAME", ""));

        // Runs before the licence check, so trial installs also get a user who can edit settings.
        ensureAtLeastOneUserCanEditSettings();

        // Trial installs schedule no timers at all. Because this runs in onCreate, every new
        // instance of this activity schedules a fresh set of timers.
        if (!LicenceManager.getInstance().isTrial()) {
            initUpdateServerTask();
            initBackgroundLicenceUpdateTask();

            final FiscalisationManager fiscalisationManager = FiscalisationManagerFactory.getFiscalisationManager();
            if (fiscalisationManager instanceof SloFiscalisationManager) {                // only do it for SLO
                if (fiscalisationManager.isFiscalisationNeeded(this)) {
                    initRefreshFiscalisationCertificateTask();
                }
            }
        }
    }


    private void initRefreshFiscalisationCertificateTask() {
        // A daemon timer, so its thread does not keep the process alive. The first run has zero
        // delay and the task then repeats every 24*60*60*1000 = 86,400,000 ms.
        final Timer refreshFiscalisationCertificateTimer = new Timer("RefreshFiscalisationCertificateTask", true);
        refreshFiscalisationCertificateTimer.schedule(new RefreshFiscalisationCertificateTask(), 0, 24 * 60 * 60 * 1000);  // once per 24 hours
    }


    private void initBackgroundLicenceUpdateTask() {
        final Timer backgroundLicenceUpdateTimer = new Timer("BackgroundLicenceUpdateTask", true);
        // The task runs immediately, then every 6*60*60*1000 = 21,600,000 ms.
        backgroundLicenceUpdateTimer.schedule(new UpdateLicenseTask(), 0, 6 * 60 * 60 * 1000);    // 6 hours
    }

    private void initUpdateServerTask() {
        // POS settings, preferences and the trust store provider are fetched when the task is
        // scheduled. The task then reruns every 30*60*1000 = 1,800,000 ms.
        final Timer blockDateUpdateTimer = new Timer("BlockDateUpdatesTimerTask", true);
        blockDateUpdateTimer.schedule(new UpdateServerTask(VendorProvider.getVendor(this),
                                                           new PosSettingsEntityManager(this).load(),
                                                           PreferenceManager.getDefaultSharedPreferences(this),
                                                           new TrustStoreProviderImpl(this)),
                                      0,
                                      30 * 60 * 1000);
    }


    /**
     * Ensure that at least one user can edit PosSettings.
     */
    private void ensureAtLeastOneUserCanEditSettings() {
        // findAllPosUsers is queried twice: once to look for a qualified user and again to grant
        // rights.
        final PartyEntityManager partyEntityManager = new PartyEntityManager(this);

        // check if there is at least one user with rights
        for (final Party user : partyEntityManager.findAllPosUsers()) {
            // The first user who already has the right ends the method with no writes. With no POS
            // users at all, both loops do nothing.
            if (user.getPosUserData().isCanModifyPosSettings()) {
                return;
            }
        }

        // no user with rights found - simply give rights to all users
        for (final Party user : partyEntityManager.findAllPosUsers()) {
            // Each user is saved on its own, so a failure partway leaves the earlier users already
            // updated.
            user.getPosUserData().setCanModifyPosSettings(true);
            partyEntityManager.save(user);
        }

    }


    private void handleNumberingAndFiscalisation() {
        // Until POS settings exist, for example before the setup wizard has saved them, this step
        // is skipped, and that includes choosing the number formatter.
        if (!new PosSettingsEntityManager(this).areSettingsSet()) {
            return;
        }

        final FiscalisationManager fm = FiscalisationManagerFactory.getFiscalisationManager();
        // The background service starts only when fiscalisation and background fiscalisation are
        // both needed. Since this runs on every pass of the gate chain, startService can be called
        // many times.
        if (fm.isFiscalisationNeeded(this) &&
            fm.isBackgroungFiscalisationNeeded()) {
            startService(new Intent(getApplicationContext(), BackgroundEorAcquirerService.class));
        }

        /**
         * set formatter depending on brand
         */
        if (ApplicationHelper.getBrand().isMicropos()) {
            // The formatter is a process-wide setting that is replaced on every pass: the Austrian
            // one for the Micropos brand and the Slovenian one otherwise.
            DocumentNumberFormatterProvider.setFormatter(new AustrianDocumentNumberFormatter());
        } else {
            DocumentNumberFormatterProvider.setFormatter(new SlovenianDocumentNumberFormatter());
        }
    }


    @Override
    protected void onResume() {
        super.onResume();

        handleFirstActivity();
    }


    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        // Only request code 1991 is handled here; every other code goes to the superclass.
        if (requestCode != 1991) {
            super.onActivityResult(requestCode, resultCode, data);
            return;
        }

        // Android calls onResume right after this callback, so an OK result makes the gate chain
        // run twice. Any other result code is ignored here.
        if (resultCode == RESULT_OK) {
            handleFirstActivity();
        }
    }


    /**
     * Gate order matters. Registration in progress comes first, then an expired trial, then setup,
     * then licence validity, then login, and the order editing screen is last. Each gate returns
     * early, so later gates run only once earlier ones pass.
     */
    private void handleFirstActivity() {
        // Here rather than in onCreate: on a fresh install the POS settings are saved by the
        // setup wizard, after this activity was created.
        handleNumberingAndFiscalisation();

        final LicenceManager licenceManager = LicenceManager.getInstance();

        if (licenceManager.isRegistrationInProcess()) {
            licenceManager.showAcquireLicenceDialog(this);
            return;
        }

        // For example, a trial outside its limits shows the end-of-trial dialog and never reaches
        // setup or login.
        if (licenceManager.isTrial() && !licenceManager.isWithinTrialBoundaries()) {
            licenceManager.showEndOfTrialDialog(this);
            return;
        }

        // Once the wizard finishes and this activity resumes, the whole chain runs again.
        if (SetupWizardActivity.isSetupNeeded(this)) {
            startActivity(new Intent(this, SetupWizardActivity.class));
            return;
        }

        if (!licenceManager.isLicenceValid()) {
            // An invalid licence is allowed only for a trial that is still within its limits,
            // which continues on to login. A non-trial install with an invalid licence gets the
            // restore dialog.
            if (!(licenceManager.isTrial() && licenceManager.isWithinTrialBoundaries())) {
                licenceManager.showRestoreReceiptHeaderFromLicenceDialog(this);
                return;
            }
        }

        // A pending UI-settings change is marked handled only once every licence and setup gate
        // has passed.
        UiSettingsChangedWatchdog.changeHandled();

        final LoginManager loginManager = LoginManager.getInstance(this);
        if (!loginManager.isUserLoggedIn()) {
            startActivity(new Intent(this, LiteLoginActivity.class));
            return;
        }

        // The order editing screen is picked by current orientation: portrait gets its own class
        // and every other orientation gets LiteOrderEditActivity.
        final Intent intent = new Intent(this,
                                         OrientationProvider.isPortrait(this) ? LiteOrderEditPortraitActivity.class : LiteOrderEditActivity.class);
        startActivity(intent);
    }


    @Override
    public void refresh() {
        // A refresh reruns the same gate chain as onResume.
        handleFirstActivity();
    }
}
