/*
 * Runs USB printer autodetection when opened. On a hit it stores the connection type, model name
 * and in-use flag in the default shared preferences. It then shows an OK dialog saying whether a
 * printer was found. Pressing OK sets RESULT_OK and finishes, so the caller receives OK in both
 * cases.
 */
package si.quasara.simpos.client.android.lite.activity.setup;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.preference.PreferenceManager;

import si.quasara.android.commons.gui.OkDialog;
import si.quasara.android.commons.preference.printer.PrinterConnectionType;
import si.quasara.android.commons.printer.database.PrinterModel;
import si.quasara.android.commons.printer.usb.UsbPrinterHelper;
import si.quasara.simpos.client.android.lite.R;

public class PrinterSetupActivity extends Activity
{
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        PrinterModel printerModel = UsbPrinterHelper.autodetect(this);

        // When autodetection returns null, any printer preferences already stored are left as they
        // were.
        if (printerModel != null) // printer found
        {
            // Each value goes through its own editor and synchronous commit, so all three writes
            // are stored before the dialog is built.
            PreferenceManager.getDefaultSharedPreferences(this).edit().putString("PRINTER_CONNECTION_TYPE", PrinterConnectionType.USB.name()).commit();
            PreferenceManager.getDefaultSharedPreferences(this).edit().putString("PRINTER_MODEL", printerModel.name()).commit();
            PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean("PRINTER_IN_USE", true).commit();
        }

        DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                setResult(RESULT_OK);
                finish();
            }
        };

        new OkDialog(getString(R.string.printer_setup),
                printerModel != null ?
                        getString(R.string.printer_found) : getString(R.string.printer_not_found), onClickListener)
                .show(this);
    }
}
