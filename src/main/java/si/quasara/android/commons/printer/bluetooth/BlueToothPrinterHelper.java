/*
 * Printer-facing static helpers over BluetoothHelper: they fill a preference list with bonded
 * devices, look a device up by name, and report whether an adapter exists. Two private checks test
 * whether a device's major or minor class could be a printer.
 */
package si.quasara.android.commons.printer.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothClass;
import android.bluetooth.BluetoothDevice;
import android.preference.ListPreference;

import si.quasara.android.commons.bluetooth.BluetoothHelper;

public class BlueToothPrinterHelper extends BluetoothHelper {

    public static void populatePrinterListPreference(ListPreference listPreference) {
        populateBTDevicesListPreference(listPreference, getBondedDevices());
    }


    public static BluetoothDevice getPrinterDevice(String printerName) {
        return getDevice(printerName);
    }

    public static boolean hasBluetooth() {
        // getDefaultAdapter returns null when the hardware has no Bluetooth.
        return BluetoothAdapter.getDefaultAdapter() != null;
    }

    /**
     * Accepts any of four major classes, uncategorized included, so it admits many non-printers
     * too.
     */
    private static boolean isMajorClassPossiblyPrinter(int majorClass) {
        return majorClass == BluetoothClass.Device.Major.MISC
                || majorClass == BluetoothClass.Device.Major.PERIPHERAL
                || majorClass == BluetoothClass.Device.Major.IMAGING
                || majorClass == BluetoothClass.Device.Major.UNCATEGORIZED;
    }

    private static boolean isPrinter(int minorClass) {
        return minorClass == 0x0680; // IMAGING major class (0x0600) with the printer bit (0x80)
    }
}
