/*
 * Finds attached USB printers and hands an open connection to a subclass callback. acquire scans
 * the manager's device list, asks RequestPermissionAction for each printer it matches, then opens,
 * passes on and closes the connection once permission is held. Denied permission and
 * PrinterConnectionException from the success callback both go to onConnectionAcquireFailed.
 */
package si.quasara.android.commons.printer.usb;

import android.content.Context;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbManager;

import java.util.HashMap;
import java.util.Map;

import si.quasara.android.commons.R;

public abstract class UsbPrinterConnectionAcquire {
    private Context context;

    protected UsbPrinterConnectionAcquire(Context context) {
        this.context = context;
    }

    protected synchronized void acquire() {

        final UsbManager manager = (UsbManager) context.getSystemService(Context.USB_SERVICE);

        HashMap<String, UsbDevice> deviceList = manager.getDeviceList();
        boolean printerFound = false;
        // Every matching printer gets its own permission request, so with several printers
        // attached the callbacks can run once per printer.
        for (Map.Entry<String, UsbDevice> entry : deviceList.entrySet()) {
            final UsbDevice device = entry.getValue();
            if (UsbPrinterHelper.isDevicePrinter(device)) {
                printerFound = true;

                //Try to acquire a connection
                new RequestPermissionAction(manager, context) {

                    @Override
                    void onActionComplete(boolean hasPermission) {
                        // Without permission this runs from the permission broadcast, after acquire
                        // has returned, so the failure goes to onConnectionAcquireFailed.
                        if (!hasPermission) {
                            onConnectionAcquireFailed();
                            return;
                        }
                        // The connection lives only for the success callback and is closed in
                        // finally, so subclasses must not keep it.
                        final UsbDeviceConnection connection = manager.openDevice(device);

                        try {
                            onConnectionAcquireSuccessful(device, connection);
                        } catch (PrinterConnectionException e) {
                            onConnectionAcquireFailed();
                        } finally {
                            connection.close();
                        }
                    }

                }.requestPermission(device);
            }
        }
        // Thrown only when no device matched. A printer that is found but denied permission is
        // reported through onConnectionAcquireFailed instead.
        if (!printerFound) {
            throw new PrinterConnectionException(context.getResources().getString(R.string.usb_printer_unavailable));
        }
    }

    abstract void onConnectionAcquireSuccessful(UsbDevice device, UsbDeviceConnection connection);

    abstract void onConnectionAcquireFailed();
}
