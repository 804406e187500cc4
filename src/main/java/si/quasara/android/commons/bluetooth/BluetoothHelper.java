/*
 * Static helpers over the default Bluetooth adapter: checking that one exists, listing bonded
 * devices, filling a settings list with their names, and finding a bonded device by exact name.
 */
package si.quasara.android.commons.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.preference.ListPreference;

import java.util.Set;

public class BluetoothHelper {

    public static boolean hasBluetooth() {
        return BluetoothAdapter.getDefaultAdapter()!=null;
    }

    public static Set<BluetoothDevice> getBondedDevices() {
        // The adapter is not null-checked here, so hasBluetooth must be true first.
        return BluetoothAdapter.getDefaultAdapter().getBondedDevices();
    }

    public static void populateBTDevicesListPreference(ListPreference listPreference, Set<BluetoothDevice> devices) {
        CharSequence[] names = new CharSequence[devices.size()];
        CharSequence[] values = new CharSequence[devices.size()];
        int i = 0;
        for (BluetoothDevice device : devices) {
            names[i] = device.getName();
            // Entry text and stored value are both the device name, so duplicate names give
            // duplicate entries.
            values[i] = device.getName();
            i++;
        }

        listPreference.setEntries(names);
        listPreference.setEntryValues(values);
    }

    public static BluetoothDevice getDevice(String deviceName) {
        for (BluetoothDevice device : BluetoothHelper.getBondedDevices()) {
            // Returns the first exact match and skips devices without a name; null comes back when
            // none match.
            if (device.getName() != null && device.getName().equals(deviceName)) {
                return device;
            }
        }
        return null;
    }
}
