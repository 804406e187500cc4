/*
 * Sends one command to a paired Bluetooth printer found by name. send looks the device up, opens a
 * socket through connect and waits for the link to settle. It then hands the socket's output
 * stream to the subclass's performCommand, and pauses before closing the stream and again before
 * closing the socket. connect is shared with BlueToothPrinter. It first tries an insecure
 * service-record socket and, if that fails, falls back to a channel-1 socket created by
 * reflection.
 */
package si.quasara.android.commons.printer.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.util.Log;

import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.UUID;

import si.quasara.android.commons.printer.PrintingException;

public abstract class BlueToothCommand {
    /**
     * Used before closing the output stream and again before closing the socket, so buffered bytes
     * have time to leave.
     */
    static final long BLUETOOTH_LATENCY_TIME_IN_MS = 200;
    /**
     * Pause between a successful connect and the first write.
     */
    static final long BLUETOOTH_CONNECT_LATENCY_TIME_IN_MS = 350;
    static final int PRINTER_BUFFER_SIZE = 1024;

    private String printerName;

    protected BlueToothCommand(String printerName) {
        this.printerName = printerName;
    }

    /**
     * Calls on one instance run one at a time. The nested finally blocks close the stream before
     * the socket, and close the socket even if performCommand throws. Every exception, including
     * InterruptedException from the sleeps, is wrapped in PrintingException.
     */
    synchronized void send() throws PrintingException {

        final BluetoothDevice device = getDevice();
        final BluetoothSocket socket;
        try {
            socket = connect(device);
            try {
                Thread.sleep(BLUETOOTH_CONNECT_LATENCY_TIME_IN_MS);
                OutputStream out = socket.getOutputStream();
                try {
                    performCommand(out);
                } finally {
                    Thread.sleep(BLUETOOTH_LATENCY_TIME_IN_MS);
                    out.close();
                }
            } finally {
                Thread.sleep(BLUETOOTH_LATENCY_TIME_IN_MS);
                socket.close();
            }
        } catch (Exception e) {
            throw new PrintingException(e);
        }
    }

    private BluetoothDevice getDevice() throws PrintingException {
        final BluetoothDevice device = BlueToothPrinterHelper.getPrinterDevice(printerName);
        if (device == null) {
            throw new PrintingException("Printer is not set.");
        }
        return device;
    }

    static BluetoothSocket connect(BluetoothDevice device) throws NoSuchMethodException, IllegalAccessException, InvocationTargetException, IOException, InterruptedException {

        // Always cancel discovery before connecting
        BluetoothAdapter.getDefaultAdapter().cancelDiscovery();

        // TRY 1 : Native normal socket
        BluetoothSocket socket = null;
        try {
            socket = device.createInsecureRfcommSocketToServiceRecord(UUID.fromString("00001101-0000-1000-8000-00805F9B34FB"));
            socket.connect();
            return socket;
        } catch (Exception e) {
            Log.e("BluetoothService", "native socket.connect() failed", e);

            if (socket != null) {
                try {
                    socket.close();
                } catch (Exception e2) {
                    //ignore
                }
            }
            Thread.sleep(300);
        }
        // TRY 2 : Reflection + Insecure socket on channel 1
        BluetoothSocket mmSocket;
        // Reflection errors from the lookup or invoke propagate to the caller unchanged.
        Method m = device.getClass().getMethod("createInsecureRfcommSocket", int.class);
        mmSocket = (BluetoothSocket) m.invoke(device, 1);
        try {
            mmSocket.connect();
        } catch (IOException e) {
            try {
                mmSocket.close();
            } catch (IOException e2) {
                //ignore
            }
            // The caller sees only the second attempt's error; the first one was only logged.
            throw e;
        }
        return mmSocket;
    }

    /**
     * send opens the stream before this call and closes it afterwards.
     */
    protected abstract void performCommand(OutputStream out) throws IOException, InterruptedException;
}
