/*
 * Base class for scales reached over a Bluetooth link, where a subclass supplies the request bytes
 * and the reply parser. This class sends the request and keeps the caller's listener. When the
 * base device reports a reply, it closes the link, parses the reply and hands the reading to that
 * listener.
 */
package si.quasara.android.commons.scale;

import si.quasara.android.commons.bluetooth.BluetoothDeviceException;
import si.quasara.android.commons.bluetooth.BluetoothDeviceNotFoundException;
import si.quasara.android.commons.bluetooth.MgBlueToothDevice;
import si.quasara.android.commons.data.Money;

public abstract class  BluetoothWeightScale extends MgBlueToothDevice implements WeightScale {

    private WeightScaleListener callback;

    public BluetoothWeightScale(String deviceName) throws BluetoothDeviceNotFoundException {
        super(deviceName);
    }

    @Override
    public void connect() throws BluetoothDeviceException, BluetoothDeviceNotFoundException {
        openBtDevice();
    }

    @Override
    public void disconnect() {
        closeBtDevice();
    }

    @Override
    public void readWeight(Money productPrice, WeightScaleListener callback) throws BluetoothDeviceException, BluetoothDeviceNotFoundException {
        byte[] command = buildGetWeightCommand(productPrice);
        // The listener is stored before the request goes out, so a quick reply finds it set; a
        // later readWeight call replaces it.
        this.callback = callback;
        sendData(command);
    }

    @Override
    protected void onDataReceived(String data) {
        // The link is closed before parsing, so each reading ends its connection. A null reply
        // becomes WeightScaleData.ZERO, which reports a stable zero kilograms.
        disconnect();
        WeightScaleData wsd = data == null ? WeightScaleData.ZERO : handleData(data);
        callback.onWeightReceived(wsd);
    }

    protected abstract byte[] buildGetWeightCommand(Money productPrice);

    protected abstract WeightScaleData handleData(String data);
}
