/*
 * Contract a scale implements: open and close its connection, and request one weight reading for a
 * product price. The reading arrives later through a listener, not as a return value.
 */
package si.quasara.android.commons.scale;

import si.quasara.android.commons.bluetooth.BluetoothDeviceException;
import si.quasara.android.commons.bluetooth.BluetoothDeviceNotFoundException;
import si.quasara.android.commons.data.Money;

public interface WeightScale {

    void connect() throws BluetoothDeviceException, BluetoothDeviceNotFoundException;

    void disconnect() throws BluetoothDeviceException;

    void readWeight(Money productPrice, WeightScaleListener callback) throws BluetoothDeviceException, BluetoothDeviceNotFoundException;

}
