/*
 * Base class for a device reached over an RFCOMM serial link that talks in newline-terminated text
 * lines. The constructor resolves a bonded device by name. openBtDevice connects a socket and
 * starts a worker thread, which assembles incoming bytes into lines and passes each to the
 * subclass through onDataReceived. Subclasses write with sendData and end the session with
 * closeBtDevice. The volatile stopWorker flag and the two stream fields are shared between the
 * caller's thread and the worker.
 */
package si.quasara.android.commons.bluetooth;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.UUID;

public abstract class MgBlueToothDevice {

    /**
     * The standard Serial Port Profile UUID, used when creating the socket.
     */
    public static final String SERIAL_PORT_SERVICE_ID = "00001101-0000-1000-8000-00805F9B34FB";

    private static final String TAG = "MgBluetoothDevice";

    private BluetoothSocket btSocket;
    private BluetoothDevice btDevice;
    private String deviceName;

    private OutputStream outputStream;
    private InputStream inputStream;
    private Thread workerThread;
    private byte[] readBuffer;
    private int readBufferPosition;
    /**
     * Starts true, so isOpened stays false until listening begins. startListening sets it false,
     * and closeBtDevice or a read error sets it true again.
     */
    private volatile boolean stopWorker = true;

    /**
     * Looks the device up at once, so an unknown or unpaired name fails here rather than at open.
     */
    public MgBlueToothDevice(String deviceName) throws BluetoothDeviceNotFoundException {
        this.deviceName = deviceName;
        this.btDevice=getDevice();
    }

    private BluetoothDevice getDevice() throws BluetoothDeviceNotFoundException {
        BluetoothDevice device = BluetoothHelper.getDevice(this.deviceName);
        if (device != null) {
            return device;
        } else {
            throw new BluetoothDeviceNotFoundException(this.deviceName);
        }
    }

    protected void openBtDevice() throws BluetoothDeviceNotFoundException, BluetoothDeviceException {
        try {
            if (btDevice == null) {
                btDevice = getDevice();
            }
            btSocket = createSocket(btDevice);
            btSocket.connect();

            outputStream = btSocket.getOutputStream();
            inputStream = btSocket.getInputStream();

        } catch (IOException e) {
            // Closes a half-opened socket so a failed connect does not leave it open, then wraps
            // the error.
            if (btSocket != null) {
                try {
                    btSocket.close();
                } catch (IOException closeError) {
                    // ignore
                }
            }
            throw new BluetoothDeviceException(e.getMessage(), e);
        }

        // Listening starts only after both streams are set, because isOpened and the worker both
        // read them.
        startListening();
        Log.i(TAG, "Bluetooth device opened");
    }

    /**
     * Protected so subclasses can supply another socket; the default is an insecure RFCOMM socket
     * to the serial port UUID.
     */
    protected BluetoothSocket createSocket(BluetoothDevice device) throws IOException, BluetoothDeviceException {
        return device.createInsecureRfcommSocketToServiceRecord(
                UUID.fromString(SERIAL_PORT_SERVICE_ID));
    }

    public boolean isOpened() {
        return !stopWorker && outputStream!=null && inputStream!=null;
    }

    protected void closeBtDevice() {
        // Set first so the worker sees isOpened as false and stops. Each close is wrapped on its
        // own, so a null or failing stream still lets the rest run.
        stopWorker = true;
        try {
            outputStream.close();
        } catch (Exception e) {
            // ignore
        }
        try {
            inputStream.close();
        } catch (Exception e) {
            // ignore
        }
        try {
            btSocket.close();
        } catch (Exception e) {
            // ignore
        } finally {
            outputStream=null;
            inputStream=null;
        }

        Log.i(TAG, "Bluetooth device closed");
    }

    private void startListening() {
        stopWorker = false;
        readBufferPosition = 0;
        readBuffer = new byte[1024];
        workerThread = new Thread(new Runnable() {
            @Override
            public void run() {

                // Polls available() until the device is closed or the thread is interrupted; each
                // pass re-reads the stream field because closeBtDevice may null it from another
                // thread.
                while (!Thread.currentThread().isInterrupted() && isOpened()) {

                    try {

                        InputStream in = inputStream;
                        if (in == null) {
                            break;
                        }
                        int bytesAvailable = in.available();
                        if (bytesAvailable > 0) {
                            byte[] packetBytes = new byte[bytesAvailable];
                            int bytesRead = in.read(packetBytes);
                            for (int i = 0; i < bytesRead; i++) {

                                byte b = packetBytes[i];
                                // Example: the bytes O, K, \r, \n yield onDataReceived("OK"), and
                                // a lone \n yields an empty string. Bytes after the last newline
                                // stay buffered for the next read.
                                if (b == '\n') {
                                    byte[] encodedBytes = new byte[readBufferPosition];
                                    System.arraycopy(readBuffer, 0, encodedBytes, 0,
                                            encodedBytes.length);
                                    final String data = new String(encodedBytes, "UTF-8");

                                    readBufferPosition = 0;

                                    onDataReceived(data);
                                } else if (b == '\r') {
                                    // skip carriage returns
                                } else {
                                    // Doubles when full, for example from 1024 to 2048 bytes, so
                                    // long lines stay whole.
                                    if (readBufferPosition == readBuffer.length) {
                                        readBuffer = Arrays.copyOf(readBuffer, readBuffer.length * 2);
                                    }
                                    readBuffer[readBufferPosition++] = b;
                                }
                            }
                        }

                    } catch (IOException ex) {
                        ex.printStackTrace();
                        // A null call tells the subclass the link failed; setting stopWorker then
                        // ends the loop.
                        onDataReceived(null);
                        stopWorker = true;
                    }

                }

            }
        });

        workerThread.start();
    }

    protected void sendData(String data) throws BluetoothDeviceException {
        sendData(data.getBytes());
    }

    /**
     * Needs a successful openBtDevice first, since outputStream is only set there.
     */
    protected void sendData(byte[] data) throws BluetoothDeviceException {
        try {
            outputStream.write(data);
        } catch (IOException e) {
            throw new BluetoothDeviceException(e.getMessage(), e);
        }
    }

    protected abstract void onDataReceived(String data);
}
