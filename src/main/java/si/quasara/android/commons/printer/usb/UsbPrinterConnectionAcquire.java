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
        for (Map.Entry<String, UsbDevice> entry : deviceList.entrySet()) {
            final UsbDevice device = entry.getValue();
            if (UsbPrinterHelper.isDevicePrinter(device)) {

                //Try to acquire a connection
                new RequestPermissionAction(manager, context) {

                    @Override
                    void onActionComplete(boolean hasPermission) {
                        if (!hasPermission) {
                            throw new PrinterConnectionException(context.getResources().getString(R.string.usb_printer_unavailable));
                        }
                        final UsbDeviceConnection connection = manager.openDevice(device);

                        try {
                            onConnectionAcquireSuccessful(device, connection);
                        } finally {
                            connection.close();
                        }
                    }

                }.requestPermission(device);
            }
        }
    }

    abstract void onConnectionAcquireSuccessful(UsbDevice device, UsbDeviceConnection connection);
}
