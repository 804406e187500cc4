/*
 * Base for every print action. It reads the print service setting and resolves the printer once,
 * at construction. execute then either sends the print through a bound Bluetooth print service or
 * runs a PrintJob in a PrintTask. Subclasses supply the content through getPrint, which the base
 * calls only after a printer is confirmed.
 */
package si.quasara.simpos.client.android.core.activity.print;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.res.Resources;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.widget.Toast;

import si.quasara.android.commons.Action;
import si.quasara.android.commons.printer.DraftPrint;
import si.quasara.android.commons.printer.EscPosPrinter;
import si.quasara.android.commons.printer.PrintJob;
import si.quasara.android.commons.printer.Printer;
import si.quasara.android.commons.printer.PrinterFactory;
import si.quasara.android.commons.printer.bluetooth.BlueToothPrinter;
import si.quasara.android.commons.printer.bluetooth.BlueToothPrintingException;
import si.quasara.android.commons.printer.bluetooth.service.BluetoothPrintService;
import si.quasara.android.commons.task.PrintTask;
import si.quasara.android.commons.task.TaskHandler;
import si.quasara.simpos.client.android.core.ErrorBroadcastReceiver;
import si.quasara.simpos.client.android.core.R;

public abstract class PrintAction implements Action {

    private Context applicationContext;
    /**
     * Holds the print service preference as it stood at construction; a later change to the
     * setting does not affect an existing action.
     */
    private boolean printOverBtService;
    private Printer printer;

    protected PrintAction(Context applicationContext) {
        this.applicationContext = applicationContext;
        this.printOverBtService = PreferenceManager.getDefaultSharedPreferences(applicationContext).getBoolean("USE_BT_PRINT_SERVICE", false);
        // May be null when no printer is set up; execute checks for that before anything else.
        printer = PrinterFactory.getPrinter(this.applicationContext);
    }

    @Override
    public void execute() {
        Resources resources = applicationContext.getResources();

        // Shows a toast and prints nothing, so getPrint is never called without a printer.
        if (printer == null) {
            Toast.makeText(applicationContext, resources.getString(R.string.printer_is_not_set_message), Toast.LENGTH_LONG).show();
            return;
        }

        // On this path printing happens in onServiceConnected, after binding completes. execute
        // returns before any data is written. The service is started first, as only a started
        // service connects to the printer.
        if (printOverBtService) {
            // When this flag is on, the printer must be a BlueToothPrinter, because
            // startPrintService and the connection callback cast it; any other type throws
            // ClassCastException.
            startPrintService();
            Intent intent = new Intent(applicationContext, BluetoothPrintService.class);
            applicationContext.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
        } else {
            new PrintTask(new TaskHandler() {
                @Override
                public void handleOk() {
                }

                @Override
                public void handleError() {
                    // Only the direct path reports failure, by broadcasting an error intent built
                    // from the connect-failure and test-page-failure strings, whatever the action
                    // was printing.
                    applicationContext.sendBroadcast(ErrorBroadcastReceiver.generateErrorIntent(applicationContext.getString(R.string.printer_failed_to_connect), applicationContext.getString(R.string.print_test_page_failed)));
                }
            }).execute(new PrintJob(printer, getPrint()));
        }
    }

    /**
     * Builds the print when binding completes and writes its commands to the service binder in a
     * fixed order.
     */
    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            try {
                BluetoothPrintService.MyBinder binder = (BluetoothPrintService.MyBinder) service;
                DraftPrint print = getPrint();
                BlueToothPrinter printer = (BlueToothPrinter) PrintAction.this.printer;
                // The drawer command goes out before init and data, so the drawer opens before the
                // receipt is printed.
                if (print.isOpenCashDrawerBeforePrint()) {
                    binder.write(EscPosPrinter.getOpenDrawerCommand());
                }
                binder.write(EscPosPrinter.getInitCommand());
                // The data is built with the Bluetooth printer so that it matches that device.
                binder.write(print.getData(printer));
                // The cut command is sent only after all the data, and only to printers that
                // report a cutter.
                if (printer.hasCutter()) {
                    binder.write(printer.getCutFullCommand());
                }
            } catch (BlueToothPrintingException e) {
                Toast.makeText(applicationContext, e.getMessage(), Toast.LENGTH_LONG).show();
            } finally {
                // Unbinds in finally, so the binding is released both after a write failure and
                // after success. Any exception other than BlueToothPrintingException still
                // propagates, but only after unbinding.
                applicationContext.unbindService(this);
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {

        }
    };

    private void startPrintService() {
        Intent intent = new Intent(applicationContext, BluetoothPrintService.class);
        // Passes the printer name as an extra so the started service knows which device to connect
        // to.
        intent.putExtra("BTPrinterName", ((BlueToothPrinter) printer).getPrinterName());
        applicationContext.startService(intent);
    }

    @Override
    public String getName() {
        return getApplicationContext().getString(R.string.print_generic_action);
    }

    /**
     * Called once for each execution on every path, after the printer check, so subclasses can
     * query fresh data here.
     */
    protected abstract DraftPrint getPrint();

    protected Context getApplicationContext() {
        return applicationContext;
    }
}
