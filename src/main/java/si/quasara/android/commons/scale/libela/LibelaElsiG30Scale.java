/*
 * Driver for one scale model over a serial Bluetooth socket. It frames a price request as ASCII
 * digits with an XOR checksum and CR LF, and leaves reply parsing to WeightScaleData.
 */
package si.quasara.android.commons.scale.libela;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.nio.charset.Charset;
import java.util.UUID;

import si.quasara.android.commons.bluetooth.BluetoothDeviceException;
import si.quasara.android.commons.bluetooth.BluetoothDeviceNotFoundException;
import si.quasara.android.commons.data.Money;
import si.quasara.android.commons.scale.BluetoothWeightScale;
import si.quasara.android.commons.scale.WeightScaleData;
import si.quasara.android.commons.utils.StringUtils;

public class LibelaElsiG30Scale extends BluetoothWeightScale {

    private static final String COMMAND_PREFIX = "98";
    private static final byte[] COMMAND_END = {0x0D, 0x0A};

    public LibelaElsiG30Scale(String deviceName) throws BluetoothDeviceNotFoundException {
        super(deviceName);
    }

    @Override
    protected BluetoothSocket createSocket(BluetoothDevice btDevice) throws IOException, BluetoothDeviceException {
        try {
            // Standard Serial Port Profile UUID. If creating this socket throws IOException, the
            // hidden createRfcommSocket method is called by reflection on channel 1, and any
            // reflection failure is wrapped in BluetoothDeviceException.
            return btDevice.createRfcommSocketToServiceRecord(UUID.fromString("00001101-0000-1000-8000-00805F9B34FB"));
        } catch (IOException e) {
            BluetoothSocket socket = null;
            try {
                Method m = btDevice.getClass().getMethod("createRfcommSocket", new Class[]{int.class});
                socket = (BluetoothSocket) m.invoke(btDevice, 1);
            } catch (IllegalAccessException e1) {
                throw new BluetoothDeviceException(e1);
            } catch (InvocationTargetException e1) {
                throw new BluetoothDeviceException(e1);
            } catch (NoSuchMethodException e1) {
                throw new BluetoothDeviceException(e1);
            }
            return socket;
        }
    }

    @Override
    protected byte[] buildGetWeightCommand(Money amount) {
        String price = convertToString(amount);
        String checksum = calculateChecksum(COMMAND_PREFIX, price);
        // The frame is the prefix, five price digits, one checksum character and CR LF; for 1.50
        // it is "98", "00150", '5', CR LF.
        String command = buildCommand(COMMAND_PREFIX, price, checksum, new String(COMMAND_END));
        return command.getBytes(Charset.forName("US-ASCII"));
    }

    private String calculateChecksum(String... params) {
        StringBuilder sb = new StringBuilder();
        for (String param : params) {
            sb.append(param);
        }
        // XOR of all bytes. For "9800150": 0x39^0x38=0x01, and then 0x30, 0x30, 0x31, 0x35 and
        // 0x30 in turn leave 0x35, the character '5'. The result is one byte cast to a char, so
        // the checksum is always a single character.
        byte[] commandBytes = sb.toString().getBytes();
        byte checksum = 0;
        for (byte b : commandBytes) {
            checksum ^= b;
        }
        return String.valueOf((char) checksum);
    }

    private String buildCommand(String... params) {
        StringBuilder sb = new StringBuilder();
        for (String param : params) {
            sb.append(param);
        }
        return sb.toString();
    }

    @Override
    protected WeightScaleData handleData(String data) {
        return new WeightScaleData(data);
    }

    private String convertToString(Money amount) {
        // Price in cents: 1.50 becomes 150. setScale(0) has no rounding mode, so an amount with
        // fractions of a cent, such as 1.505, throws ArithmeticException.
        String result = amount.getAmount().multiply(new BigDecimal(100)).setScale(0).toString();
        // Padded on the left to five characters, with the spaces turned into zeros, so 150 becomes
        // "00150".
        return StringUtils.lpad(result, 5).replace(" ", "0");
    }

}
