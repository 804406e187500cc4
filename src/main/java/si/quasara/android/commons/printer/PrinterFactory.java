/*
 * Reads the printer preferences and maps the stored connection type to a concrete printer built
 * with the stored model. The preferences are read on every call, so each non-null result is a new
 * printer that reflects the current settings.
 */
package si.quasara.android.commons.printer;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import si.quasara.android.commons.preference.printer.PrintPreferencesFragment;
import si.quasara.android.commons.preference.printer.PrinterConnectionType;
import si.quasara.android.commons.printer.bluetooth.BlueToothPrinter;
import si.quasara.android.commons.printer.database.PrinterModel;
import si.quasara.android.commons.printer.ethernet.EthernetPrinter;
import si.quasara.android.commons.printer.serial.SerialPrinter;
import si.quasara.android.commons.printer.usb.UsbPrinter;

/**
 * Builds the printer the printer preferences choose.
 */
public class PrinterFactory {

	/**
	 * Returns null when no printer is in use or its connection type or model is not set.
	 */
	public static Printer getPrinter(Context context) {
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
		// The default is false, so a device that never saved this preference gets no printer.
		if (!preferences.getBoolean(PrintPreferencesFragment.PRINTER_IN_USE, false)) {
			return null;
		}

		String connectionType = preferences.getString(PrintPreferencesFragment.PRINTER_CONNECTION_TYPE, "");
		String model = preferences.getString(PrintPreferencesFragment.PRINTER_MODEL, "");
		// Checking containsValueOf first keeps either valueOf call below from getting a stored
		// name it does not know.
		if (!PrinterConnectionType.containsValueOf(connectionType) || !PrinterModel.containsValueOf(model)) {
			return null;
		}
		PrinterModel printerModel = PrinterModel.valueOf(model);

		switch (PrinterConnectionType.valueOf(connectionType)) {
		case BT:
			// The Bluetooth and Ethernet printers take their address from preferences and get null
			// when it was never saved.
			return new BlueToothPrinter(printerModel, preferences.getString(PrintPreferencesFragment.PRINTER_BLUETOOTH_NAME, null));
		case USB:
			return new UsbPrinter(printerModel, context);
		case ETHERNET:
			return new EthernetPrinter(printerModel, preferences.getString(PrintPreferencesFragment.PRINTER_IP, null));
		case SERIAL:
			return new SerialPrinter(printerModel, context);
		// Any other connection type yields no printer, just as an unset preference does.
		default:
			return null;
		}
	}
}
