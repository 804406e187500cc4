package si.quasara.simpos.client.android.core;

import android.content.Context;
import android.preference.PreferenceManager;

import java.util.Locale;

import si.quasara.simpos.client.android.ApplicationHelper;
import si.quasara.simpos.client.android.db.PosSettingsEntityManager;
import si.quasara.simpos.client.android.db.TenantConfigEntityManager;

/** Mediator between GUI and business logic. Mediator abstracts application logic from UI.
 * Instead of using SharedPreferences and/or business details (like which version is using which
 * boolean value and/or where are the values stored), everything in mediated.
 * If GUI component (like checkbox) is no longer needed, only Mediator is changed and GUI stays
 * untouched.*/

public class Mediator {

    /** Preference key for 'New ZDAVP2F export' flag.*/
    public static final String USE_NEW_ZDAVP2F_EXPORT = "USE_NEW_ZDAVP2F_EXPORT";

    /** Preference key for if Quasara commercial should print.*/
    public static final String PRINT_QUASARA_COMMERCIAL = "PRINT_QUASARA_COMMERCIAL";

    /** Preference key for 'Print order tickets' flag.*/
    public static final String PRINT_ORDER_TICKETS = "PRINT_ORDER_TICKETS";

    /** Preference key for USE_TLS_1_2. */
    public static final String USE_TLS_1_2 = "USE_TLS_1_2";

    /** Lite version reads the preference, others read the tenant config. */
    public static boolean isPrintCommercial(Context context) {
        // An unset preference counts as true, so Lite prints the commercial by default.
        if (ApplicationHelper.isLite(context)) {
            return PreferenceManager
                    .getDefaultSharedPreferences(context)
                    .getBoolean(Mediator.PRINT_QUASARA_COMMERCIAL, true);
        } else {
            return new TenantConfigEntityManager(context).load().isMgAdvertisementEnabled();
        }
    }

    /** Returns if order tickets should be printed.*/
    public static boolean isPrintOrderTickets(Context context) {
        // Defaults to false when never set.
        return PreferenceManager
                .getDefaultSharedPreferences(context)
                .getBoolean(Mediator.PRINT_ORDER_TICKETS, false);
    }

    /**
     * An unset preference reads as false.
     */
    public static boolean isUseNewZdavp2fExport(Context context) {
        return PreferenceManager
                .getDefaultSharedPreferences(context)
                .getBoolean(Mediator.USE_NEW_ZDAVP2F_EXPORT, false);
    }

    /**
     * Each call loads the POS settings again, so the latest saved value is always used.
     */
    public static boolean isLogoutUserAfterReceiptIssued(Context context) {
        return new PosSettingsEntityManager(context).load().isLogoutAfterIssuingReceipt();
    }

    public static boolean isPrintZReportAtEndOfSale(Context context) {
        return new PosSettingsEntityManager(context).load().isPrintZReportAtEndOfSale();
    }

    /** Get default locale.*/
    public static Locale getLocale(Context context) {
        PosSettingsEntityManager manager = new PosSettingsEntityManager(context);

        // Until POS settings are saved, the locale follows the branding default from
        // LocaleProvider. Afterwards the stored default locale wins, even if the brand changes.
        if ( ! manager.areSettingsSet()) {
            AvailableLocale availableLocale = LocaleProvider.getDefault();
            return availableLocale.getLocale();
        } else {
            return manager.load().getDefaultLocale();
        }
    }

}
