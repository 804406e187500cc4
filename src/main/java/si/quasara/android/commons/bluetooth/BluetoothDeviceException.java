/*
 * Checked exception for Bluetooth connection and I/O failures; the constructors pass a message, a
 * cause, or both to Exception.
 */
package si.quasara.android.commons.bluetooth;

public class BluetoothDeviceException extends Exception {

    public BluetoothDeviceException(String detailMessage) {
        super(detailMessage);
    }

    public BluetoothDeviceException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }

    public BluetoothDeviceException(Throwable throwable) {
        super(throwable);
    }
}
