/*
 * Provides menu logic shared by the landscape and portrait order-edit activities, which forward
 * their menu, result, start and resume callbacks here. createMenu decides which items show from
 * the sale-in-progress state, device type, licence, login and permissions. onOptionsItemSelected
 * sends each item to starting or finishing a sales interval, report printing, backups, other
 * screens or actions on the last closed invoice. Every state change, and every resume, calls
 * invalidateOptionsMenu so that createMenu runs again and the visibility stays current.
 */
package si.quasara.simpos.lite.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import java.util.ArrayList;
import java.util.List;

import si.quasara.android.commons.Action;
import si.quasara.android.commons.DeviceHelper;
import si.quasara.android.commons.gui.ActionDialog;
import si.quasara.android.commons.gui.ConfirmationDialog;
import si.quasara.android.commons.gui.DialogChoice;
import si.quasara.android.commons.gui.FileWriteDialogChoices;
import si.quasara.android.commons.gui.ItemsDialog;
import si.quasara.android.commons.gui.OkDialog;
import si.quasara.android.commons.gui.SingleChoiceDialog;
import si.quasara.android.commons.printer.DraftPrint;
import si.quasara.android.commons.printer.database.PrinterModel;
import si.quasara.android.commons.printer.prints.EncodingTestPrint;
import si.quasara.android.commons.utils.StringUtils;
import si.quasara.simpos.client.android.Branding;
import si.quasara.simpos.client.android.VendorProvider;
import si.quasara.simpos.client.android.core.ChangePaymentAction;
import si.quasara.simpos.client.android.core.FiscalisationManagerFactory;
import si.quasara.simpos.client.android.core.LoginManager;
import si.quasara.simpos.client.android.core.OrderHelperActionCallback;
import si.quasara.simpos.client.android.core.UiSettingsChangedWatchdog;
import si.quasara.simpos.client.android.core.VoidInvoiceAction;
import si.quasara.simpos.client.android.core.activity.AbstractOrderEditActivity;
import si.quasara.simpos.client.android.core.activity.print.DisplayZReportAction;
import si.quasara.simpos.client.android.core.activity.print.PrintAction;
import si.quasara.simpos.client.android.core.activity.print.PrintInvoiceAction;
import si.quasara.simpos.client.android.core.activity.print.PrintTestPageAction;
import si.quasara.simpos.client.android.core.activity.print.PrintZReportAction;
import si.quasara.simpos.client.android.core.directorder.DirectOrderActivity;
import si.quasara.simpos.client.android.data.SalesInterval;
import si.quasara.simpos.client.android.data.SalesIntervalManager;
import si.quasara.simpos.client.android.data.order.ClosingDocumentType;
import si.quasara.simpos.client.android.data.order.Order;
import si.quasara.simpos.client.android.lite.LicenceManager;
import si.quasara.simpos.client.android.lite.activity.LiteFiscalizationStatusActivity;
import si.quasara.simpos.client.android.lite.activity.ManagerActivity;
import si.quasara.simpos.client.android.lite.activity.RegistrationActivity;
import si.quasara.simpos.client.android.lite.activity.backup.DropboxBackupActivity;
import si.quasara.simpos.client.android.lite.activity.backup.ExternalStorageBackupActivity;
import si.quasara.simpos.lite.R;
import si.quasara.simpos.lite.activity.preferences.AppPreferencesActivity;

public class LiteOrderEditHelper {
    /**
     * Limit passed to StringUtils.ellipsize for the logged-in user's name in the logout item
     * title.
     */
    private static final int MAX_USERNAME_LENGTH = 10;

    /**
     * The owning activity, set once in the constructor. It serves as the context for every dialog,
     * intent, manager and action built here.
     */
    private AbstractOrderEditActivity activity;

    public LiteOrderEditHelper(AbstractOrderEditActivity activity) {
        this.activity = activity;
    }

    /**
     * Always returns true, so the menu is displayed. Exactly one of begin and finish sales is
     * visible at a time, and the report item is enabled only during a sale. Every ID looked up
     * here must exist in both menu resources, or findItem returns null and setVisible throws.
     */
    boolean createMenu(MenuInflater menuInflater, Menu menu) {
        //#declaration: Inflate the menu; this adds items to the action bar if it is present.
        menuInflater.inflate(getMenuResource(), menu);

        boolean saleInProgress = SalesIntervalManager.isSaleInProgress(activity);
        boolean simpos = Branding.getBrand().isSimpos();

        menu.findItem(R.id.begin_sales_item).setVisible(!saleInProgress);
        menu.findItem(R.id.finish_sales_item).setVisible(saleInProgress);
        menu.findItem(R.id.print_x_report_item).setEnabled(saleInProgress);

        menu.findItem(R.id.open_cashbox_item).setVisible(DeviceHelper.isSerialCashboxInUse(activity));

        menu.findItem(R.id.direct_order_item).setVisible(simpos);
        menu.findItem(R.id.change_last_payment_menu_item).setVisible(activity.hasMoreThanOnePaymentMethod());

        menu.findItem(R.id.register_item).setVisible(LicenceManager.getInstance().isTrial());

        menu.findItem(R.id.fiscalisation_status_menu_item).setVisible(VendorProvider.getVendor(activity).isRegisteredToFurs());

        LoginManager loginManager = LoginManager.getInstance(activity);

        boolean userLoggedIn = loginManager.isUserLoggedIn();
        MenuItem logoutItem = menu.findItem(R.id.logout_item);
        logoutItem.setVisible(userLoggedIn);

        // The title becomes the localized logout text plus " (name)", with the name shortened by
        // ellipsize.
        if (loginManager.isUserLoggedIn()) {
            logoutItem.setTitle(
                    activity.getString(R.string.logout) +
                            " (" + StringUtils.ellipsize(loginManager.getLoggedInParty().getName(), MAX_USERNAME_LENGTH) + ")");
        }

        // userLoggedIn is tested first so that && short-circuits and getLoggedInParty is never
        // called when nobody is logged in. Settings stay hidden unless the user may modify POS
        // settings.
        menu.findItem(R.id.settings_item).setVisible(userLoggedIn
                && loginManager.getLoggedInParty().getPosUserData().isCanModifyPosSettings());

        return true;
    }

    private int getMenuResource() {
        // The two device checks select the alternate menu resource. All other devices get
        // main_menu.
        int theMenu = (DeviceHelper.isJePower() || DeviceHelper.isCHD6800()) ? R.menu.main_menu_a762 : R.menu.main_menu;
        return theMenu;
    }


    /**
     * Starts a new interval, then refreshes the menu so the finish item replaces the begin item.
     */
    public void beginSales() {
        SalesIntervalManager.beginNew(activity);

        activity.invalidateOptionsMenu();
    }

    /**
     * Only the positive button goes on. It finishes the current interval and prints a Z report for
     * the interval returned. It then refreshes the menu and shows an extra OK dialog if three
     * things hold together: fiscalisation is needed, the vendor is not registered, and isMicropos
     * is false.
     */
    public void finishSales() {
        new ConfirmationDialog(
                activity.getString(R.string.finish_sales_confirmation_title),
                activity.getString(R.string.finish_sales_confirmation_message),
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == DialogInterface.BUTTON_POSITIVE) {
                            SalesInterval salesInterval = SalesIntervalManager.finishCurrent(activity);

                            printZReport(salesInterval);

                            activity.invalidateOptionsMenu();

                            if (FiscalisationManagerFactory.getFiscalisationManager().isFiscalisationNeeded(activity)
                                    && !VendorProvider.getVendor(activity).isRegisteredToFurs()
                                    && !Branding.getBrand().isMicropos()
                                    ) {

                                new OkDialog(
                                        activity.getString(R.string.business_premises_not_registered_dialog_title),
                                        activity.getString(R.string.business_premises_not_registered_dialog_summary)
                                ).show(activity);
                            }
                        }
                    }

                }).show(activity);
    }

    public void printZReport(SalesInterval salesInterval) {
        new PrintZReportAction(activity, salesInterval).execute();
    }

    /**
     * Show X-report output options.
     */
    private void showZReportOutputOptions() {
        // Both actions are built for the interval returned by getCurrent, one to print and one to
        // display. The user picks one in the ActionDialog. The print_x_report_item that leads here
        // is enabled only while a sale is in progress.
        final List<Action> printOptions = new ArrayList<>();

        printOptions.add(new PrintZReportAction(activity, SalesIntervalManager.getCurrent(activity)));
        printOptions.add(new DisplayZReportAction(activity,
                activity.getSupportFragmentManager(),
                SalesIntervalManager.getCurrent(activity)));

        new ActionDialog()
                .setActions(printOptions)
                .show(activity.getSupportFragmentManager(), "x_report_action_dialog_tag");
    }

    void showBackupDialog() {
        // The external storage choice opens ExternalStorageBackupActivity. Any other choice opens
        // the other backup activity. Cancelling or dismissing does nothing.
        FileWriteDialogChoices choices = new FileWriteDialogChoices(activity);
        new SingleChoiceDialog(activity.getString(R.string.select_backup_destination),
                choices,

                new SingleChoiceDialog.ChoiceSelectedDialogCallback() {

                    @Override
                    public void onSelectionCancelled() {
                    }

                    @Override
                    public void onDialogDismissed() {
                    }

                    @Override
                    public void choiceSelected(DialogChoice choice) {
                        Intent backupDatabaseIntent;
                        if (choices.isExternalStorageChoice(choice)) {
                            backupDatabaseIntent = new Intent(activity, ExternalStorageBackupActivity.class);
                        } else {
                            backupDatabaseIntent = new Intent(activity, DropboxBackupActivity.class);
                        }
                        activity.startActivity(backupDatabaseIntent);
                    }
                }
        ).show(activity);

    }

    public void preferences() {
        Intent intent = new Intent(activity, AppPreferencesActivity.class);
        activity.startActivity(intent);
    }

    public void managerMenu() {
        Intent intent = new Intent(activity, ManagerActivity.class);
        activity.startActivity(intent);
    }


    public void directOrder() {
        Intent intent = new Intent(activity, DirectOrderActivity.class);
        activity.startActivity(intent);
    }

    public void fiscalisationStatus() {
        Intent intent = new Intent(activity, LiteFiscalizationStatusActivity.class);
        activity.startActivity(intent);
    }

    public void registration() {
        Intent intent = new Intent(activity, RegistrationActivity.class);
        // Request code 1991 must match the check in onActivityResult.
        activity.startActivityForResult(intent, 1991);
    }

    private void showEncodingTestDialog() {
        String[] items = new String[]{
                "unicode",
                "latin",
                "Cp852",
                "Cp1250",
                "Cp1252",
                "ISO8859_1",
                "ISO8859_2",
                "System Default (UTF8)"
        };

        ItemsDialog dialog = ItemsDialog.newInstance(items, "Select encoding");

        dialog.setOnItemSelectedListener(new ItemsDialog.OnItemSelectedListener() {
            @Override
            public void onItemSelected(final String item) {
                PrintAction printAction = new PrintAction(activity) {

                    @Override
                    protected DraftPrint getPrint() {
                        if (item.equals("System Default (UTF8)")) {
                            return new EncodingTestPrint(null);
                        } else {
                            return new EncodingTestPrint(item);
                        }
                    }

                    @Override
                    public String getName() {
                        return "Encoding test print";


                    }
                };

                printAction.execute();
            }
        });

        dialog.show(activity.getSupportFragmentManager(), "EncodingTestPrintDialog");
    }


    public void onActivityStart() {
        // Finishes the activity when UiSettingsChangedWatchdog reports a change or when no user is
        // logged in. Both checks run on every start.
        if (UiSettingsChangedWatchdog.isChanged()) activity.finish();

        if (!LoginManager.getInstance(activity).isUserLoggedIn()) {
            activity.finish();
        }
    }

    void onActivityResult(int requestCode, int resultCode) {
        // Only a successful return from registration refreshes the menu, so createMenu
        // re-evaluates isTrial for the register item.
        if (requestCode == 1991 && resultCode == RegistrationActivity.RESULT_OK) {

            activity.invalidateOptionsMenu();

        }
    }

    public void onActivityResume() {
        // Invalidating on every resume makes the menu reflect changes made in other screens, such
        // as sales state, login or permissions.
        activity.invalidateOptionsMenu();
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        // Returns true for every ID handled here and false for any other, which the activities
        // pass on to their base class.
        switch (item.getItemId()) {
            // Handle item selection
            case R.id.begin_sales_item:
                beginSales();
                return true;
            case R.id.finish_sales_item:
                finishSales();
                return true;
            case R.id.direct_order_item:
                directOrder();
                return true;
            case R.id.manager_menu_item:
                managerMenu();
                return true;
            case R.id.print_x_report_item:
                showZReportOutputOptions();
                return true;
            case R.id.settings_item:
                preferences();
                return true;
            case R.id.backup_item:
                showBackupDialog();
                return true;
            case R.id.open_cashbox_item:
                // The drawer is opened through the GPIO device of the JEPOWER762_58 model only
                // when isJePower is true. The click is consumed either way.
                if (DeviceHelper.isJePower()) {
                    PrinterModel.JEPOWER762_58.getGpioDevice().openCashBox();
                }
                return true;
            case R.id.logout_item:
                // Logs out and then closes this order screen.
                LoginManager.getInstance(activity).logout();
                activity.finish();
                return true;
            case R.id.fiscalisation_status_menu_item:
                fiscalisationStatus();
                return true;
            case R.id.register_item:
                registration();
                return true;
            case R.id.void_last_invoice_menu_item:
                // Looks up the last closed invoice. When none exists (null), nothing runs, but the
                // click is still reported as handled. The two print and change-payment cases below
                // work the same way.
                Order voidOrder = activity.getOrderEntityManager().findLastClosed(ClosingDocumentType.INVOICE);
                if (voidOrder != null) {
                    new VoidInvoiceAction(activity, voidOrder, new OrderHelperActionCallback() {
                        @Override
                        public void onSucceeded(Order order) {
                        }

                        @Override
                        public void onError(Order order, String errorMessage) {
                        }
                    }).execute();
                }
                return true;
            case R.id.print_last_invoice_menu_item:
                Order lastOrder = activity.getOrderEntityManager().findLastClosed(ClosingDocumentType.INVOICE);
                if (lastOrder != null) {
                    new PrintInvoiceAction(activity, lastOrder, true).execute();
                }
                return true;
            case R.id.change_last_payment_menu_item:
                Order order = activity.getOrderEntityManager().findLastClosed(ClosingDocumentType.INVOICE);
                if (order != null) {
                    new ChangePaymentAction(activity, order).execute();
                }
                return true;
            case R.id.print_test_page_item:
                new PrintTestPageAction(activity).execute();
                return true;
            default:
                return false;
        }
    }
}
