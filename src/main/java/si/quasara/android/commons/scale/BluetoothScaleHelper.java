/*
 * Static helpers for picking a scale among Bluetooth devices, built on the base helper's
 * bonded-device listing and its lookup of a device by name.
 */
package si.quasara.android.commons.scale;

import android.bluetooth.BluetoothDevice;
import android.preference.ListPreference;

import si.quasara.android.commons.bluetooth.BluetoothHelper;

public class BluetoothScaleHelper extends BluetoothHelper {

    public static void populateScaleListPreference(ListPreference lp) {
        populateBTDevicesListPreference(lp, getBondedDevices());
    }

    public static BluetoothDevice getScaleDevice(String scaleName) {
        return getDevice(scaleName);
    }

}
