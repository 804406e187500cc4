/*
 * Recognises USB printers by looking up each device's vendor and product id in UsbPrinterDatabase.
 */
package si.quasara.android.commons.printer.usb;

import android.content.Context;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;

import si.quasara.android.commons.printer.database.PrinterModel;
import si.quasara.android.commons.printer.database.UsbPrinterDatabase;

public class UsbPrinterHelper {
    static boolean isDevicePrinter(UsbDevice device) {
        if (UsbPrinterDatabase.containsModel(device.getVendorId(), device.getProductId())) {
            return true;
        }
        return false;
    }

    /**
     * Returns the model of the first attached device found in the database, so with several
     * printers the device map's iteration order decides which one. Returns null when none match.
     */
    public static PrinterModel autodetect(Context context) {
        UsbManager manager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
        for (UsbDevice device : manager.getDeviceList().values()) {
            if (UsbPrinterDatabase.containsModel(device.getVendorId(), device.getProductId())) {
                return UsbPrinterDatabase.getModel(device.getVendorId(), device.getProductId());
            }
        }
        return null;
    }
}
