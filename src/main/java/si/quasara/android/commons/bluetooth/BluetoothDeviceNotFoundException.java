/*
 * Checked exception raised when no bonded Bluetooth device has the requested name;
 * getLocalizedMessage returns a Slovenian-language version of the message instead of the English
 * one.
 */
package si.quasara.android.commons.bluetooth;

public class BluetoothDeviceNotFoundException extends Exception {

    private String deviceName;

    public BluetoothDeviceNotFoundException(String deviceName) {
        super("Bluetooth device " + deviceName + " not found or it is not paired.");
        this.deviceName = deviceName;
    }

    @Override
    public String getLocalizedMessage() {
        return "Bluetooth naprava " + deviceName + " ni najdena ali pa ni sparjena.";
    }

}
