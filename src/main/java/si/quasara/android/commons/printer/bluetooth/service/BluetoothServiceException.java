/*
 * Checked exception carrying a readable message for Bluetooth setup failures, which connect shows
 * as a toast.
 */
package si.quasara.android.commons.printer.bluetooth.service;

public class BluetoothServiceException extends Exception {
    public BluetoothServiceException(String message) {
        super(message);
    }

    public BluetoothServiceException(String message, Throwable cause){
        super(message,cause);
    }
}
