/*
 * ESC/POS printer reached over Bluetooth, where print returns once a background connect thread has
 * started and results arrive only through the TaskHandler. The connect thread calls
 * BlueToothCommand.connect. Under the printer's lock it reinstalls the callback it captured and
 * calls connected. That replaces any running ConnectedThread with a new reader for the socket and
 * then runs the callback. The callback writes the job through the reader's output stream and
 * reports success or error. It then closes the connection. connectedThread and callback are shared
 * between threads and guarded by the instance lock.
 */
package si.quasara.android.commons.printer.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import si.quasara.android.commons.printer.ControlledPrintBytes;
import si.quasara.android.commons.printer.DraftPrint;
import si.quasara.android.commons.printer.EscPosPrinter;
import si.quasara.android.commons.printer.PrintBytes;
import si.quasara.android.commons.printer.PrintingException;
import si.quasara.android.commons.printer.database.PrinterModel;
import si.quasara.android.commons.task.TaskHandler;

public class BlueToothPrinter extends EscPosPrinter {

    //GS W: set print area width
    private static final byte PRINT_AREA_COMMAND[] = new byte[]{29, 87, -128, 49};

    private String printerName;
    private ConnectedThread connectedThread;
    private PrinterConnectionCallback callback;

    public BlueToothPrinter(PrinterModel printerModel, String printerName) {
        super(printerModel);

        this.printerName = printerName;
    }

    @Override
    public String getName() {
        // Falls back to the superclass name when either part is missing; printer "P1" with model
        // "M" gives "P1 - M".
        if (printerName == null || getPrinterModel() == null)
            return super.getName();

        String modelName = getPrinterModel().getName();

        return printerName + " - " + modelName;
    }

    /**
     * Blocks for the whole two-try connect, including the 300 ms pause before the fallback.
     */
    public static boolean isPrinterReady(String printerName) {

        BluetoothDevice printerDevice = BlueToothPrinterHelper.getPrinterDevice(printerName);

        if (printerDevice == null) {
            return false;
        }

        BluetoothSocket socket = null;
        boolean result = false;
        try {
            socket = BlueToothCommand.connect(printerDevice);
            // connect returns a connected socket or throws, so an exception from close also
            // reports not ready.
            result = socket != null;
            socket.close();
        } catch (Exception e) {
            e.printStackTrace();
            result = false;
        }

        return result;
    }


    public String getPrinterName() {
        return printerName;
    }


    @Override
    public byte[] getPrintAreaCommand() {
        return PRINT_AREA_COMMAND;
    }

    @Override
    public synchronized void print(final DraftPrint print, final TaskHandler errorHandler) throws PrintingException {

        // Held in a field and captured by the ConnectThread started below, so each connection
        // runs the callback of its own print call.
        callback = new PrinterConnectionCallback() {
            @Override
            public void onConnected() {
                try {

                    // Sends an optional drawer kick, then init, then the document, then a cut if
                    // the model has a cutter. Each write paces itself by estimated print time.
                    if (print.isOpenCashDrawerBeforePrint()) {
                        connectedThread.write(getOpenDrawerCommand());
                    }

                    connectedThread.write(getInitCommand());

                    connectedThread.write(print.getData(BlueToothPrinter.this));

                    waitUntilClose();

                    if (hasCutter()) {
                        connectedThread.write(getCutFullCommand());
                        waitUntilClose();
                    }
                    // Reached only if every write succeeded. A failed write sends the error
                    // message instead, and the finally closes the socket in both cases.
                    errorHandler.sendOkMessage();
                } catch (BlueToothPrintingException e) {
                    errorHandler.sendErrorMessage();
                } finally {
                    stopConnectedThread();
                }
            }

            // Fixed extra pause after the document and after the cut; an interrupt is printed and
            // the job continues.
            private void waitUntilClose() {
                try {
                    Thread.sleep(BlueToothCommand.BLUETOOTH_LATENCY_TIME_IN_MS);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        };
        try {
            final BluetoothDevice device = getDevice();
            connect(device, errorHandler);
        } catch (BlueToothPrintingException e) {
            throw new PrintingException(e.getCause());
        }
    }

    private BluetoothDevice getDevice() throws PrintingException {
        final BluetoothDevice device = BlueToothPrinterHelper.getPrinterDevice(printerName);
        if (device == null) {
            throw new PrintingException("Printer is not set.");
        }
        return device;
    }

    private synchronized void connect(BluetoothDevice device, TaskHandler errorHandler) throws PrintingException {
        // Closes any previous connection before a new attempt starts.
        stopConnectedThread();
        new ConnectThread(device, errorHandler).start();
    }

    private synchronized void connected(BluetoothSocket socket, TaskHandler errorHandler) {

        stopConnectedThread();

        // If getting the streams fails, the constructor sends the error message and throws, so the
        // callback is not reached.
        connectedThread = new ConnectedThread(socket, errorHandler);
        connectedThread.start();
        // Runs on the connect thread while the printer lock is held, so other print and stop calls
        // wait until the whole job has been written.
        callback.onConnected();
    }

    /**
     * Closing the socket makes the reader's blocking read fail, which ends its run loop.
     */
    private synchronized void stopConnectedThread() {

        if (connectedThread != null) {
            connectedThread.cancel();
        }
        connectedThread = null;
    }

    private interface PrinterConnectionCallback {
        void onConnected() throws BlueToothPrintingException;
    }

    /**
     * Owns one connected socket. run keeps reading so a dropped link is noticed, while the write
     * methods are called from the connect thread via the callback.
     */
    private class ConnectedThread extends Thread {
        private static final int BUFFER_SIZE = 2048;
        private final BluetoothSocket socket;
        private final InputStream inputStream;
        private final OutputStream outputStream;

        ConnectedThread(BluetoothSocket bluetoothSocket, TaskHandler errorHandler) throws BlueToothPrintingException {
            socket = bluetoothSocket;

            try {
                inputStream = bluetoothSocket.getInputStream();
                outputStream = bluetoothSocket.getOutputStream();
            } catch (IOException e) {
                errorHandler.sendErrorMessage();
                throw new BlueToothPrintingException(e);
            }
        }

        public void run() {
            setName("BtConnectedThread");
            byte[] buffer = new byte[BUFFER_SIZE];
            try {
                // Drain incoming data until the connection fails
                while (true) {
                    // Incoming bytes are discarded; only the IOException matters.
                    inputStream.read(buffer);
                }
            } catch (IOException e) {
                connectionLost();
            }
        }

        private void connectionLost() {
            Log.i("BluetoothService", "connection lost");
            stopConnectedThread();
        }

        private void write(ControlledPrintBytes printBytes) throws BlueToothPrintingException {
            for (PrintBytes bytes : printBytes.getPrintBytes()) {
                write(bytes);
            }
        }

        /**
         * Milliseconds to wait after sending a chunk. A chunk of about 4 lines waits 4 × 57 = 228
         * ms, a QR code chunk waits 100 ms, and any other type throws.
         */
        private int calculateTimeToPrint(PrintBytes printBytes) {
            switch (printBytes.getType()) {
                case DEFAULT:
                    return printBytes.getLinesCountApproximation() * 57;
                case QR_CODE:
                    return 100;
                default:
                    throw new RuntimeException("Not implemented!");
            }
        }

        private void write(byte[] bytes) throws BlueToothPrintingException {

            try {
                outputStream.write(bytes);
                // Flushing pushes each chunk out before the pause that follows it.
                outputStream.flush();
            } catch (IOException e) {
                throw new BlueToothPrintingException(e);
            }
        }

        private void write(PrintBytes printBytes) throws BlueToothPrintingException {
            // Writes each chunk from splitToChunks, given BUFFER_SIZE, and then sleeps its
            // estimated print time, pacing output to the printer.
            for (PrintBytes chunk : printBytes.splitToChunks(BUFFER_SIZE)) {
                write(chunk.getData());
                BlueToothPrinter.this.sleep(calculateTimeToPrint(chunk));
            }
        }

        /**
         * Closes only the socket; the streams come from it.
         */
        private void cancel() {
            try {
                socket.close();
            } catch (IOException e) {
                //ignore
            }
        }
    }

    private class ConnectThread extends Thread {

        private BluetoothSocket socket;
        private final BluetoothDevice device;
        private final BluetoothAdapter bluetoothAdapter;
        private final TaskHandler errorHandler;
        /**
         * Captured when constructed, so a later print call that replaces the field does not change
         * which callback this connection runs.
         */
        private final PrinterConnectionCallback connectionCallback = callback;

        ConnectThread(BluetoothDevice bluetoothDevice, TaskHandler errorHandler) throws BlueToothPrintingException, PrintingException {
            this.errorHandler = errorHandler;
            bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
            // Checked here so a disabled adapter fails print synchronously instead of on the
            // background thread.
            if (!bluetoothAdapter.isEnabled()) {
                throw new PrintingException("Bluetooth is not enabled");
            }

            device = bluetoothDevice;
        }

        public void run() {
            setName("BtConnectThread");

            // Make a connection to the BluetoothSocket
            BluetoothSocket socket;
            try {
                // On failure the error goes to the TaskHandler and this connection's callback
                // never runs.
                socket = this.socket = BlueToothCommand.connect(device);
            } catch (Exception e) {
                Log.e("BluetoothService", "socket.connect() failed", e);
                errorHandler.sendErrorMessage();
                if (this.socket != null) {
                    try {
                        this.socket.close();
                    } catch (IOException e2) {
                        //do nothing
                    }
                }
                return;
            }

            // Restoring the field and calling connected happen under one lock, so no other print
            // can swap the callback in between.
            synchronized (BlueToothPrinter.this) {
                callback = connectionCallback;
                connected(socket, errorHandler);
            }
        }
    }
}
