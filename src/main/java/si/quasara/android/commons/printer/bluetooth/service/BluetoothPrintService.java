/*
 * An Android service that keeps one RFCOMM connection to a Bluetooth printer and sends print jobs
 * to it through its binder. The printer is chosen by name from the default shared preferences. A
 * connect request first checks the printer-in-use preferences, then starts a ConnectingThread that
 * opens the socket off the caller's thread, hands it to a ConnectedThread for reading and writing,
 * and runs a callback that flushes jobs queued meanwhile. The volatile connecting flag is set just
 * before the connecting thread starts and is cleared by flushPendingData or when the socket cannot
 * be created or connected; it decides whether writes go straight to the socket or into the
 * binder's pending list. Changes to watched preference keys trigger a reconnect, and errors are
 * shown as toasts posted to the handler created in onStartCommand.
 */
package si.quasara.android.commons.printer.bluetooth.service;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Binder;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Log;
import android.widget.Toast;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import si.quasara.android.commons.preference.printer.PrinterConnectionType;
import si.quasara.android.commons.printer.ControlledPrintBytes;
import si.quasara.android.commons.printer.PrintBytes;
import si.quasara.android.commons.printer.bluetooth.BlueToothPrinterHelper;
import si.quasara.android.commons.printer.bluetooth.BlueToothPrintingException;

public class BluetoothPrintService extends Service {


    /**
     * Service record UUID passed to createRfcommSocketToServiceRecord when the socket to the
     * printer is opened.
     */
    private static final UUID BT_MODULE_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

    /**
     * Intent extra key used by BluetoothPrintServiceManager for the printer name; connecting
     * itself reads the name from the PRINTER_NAME preference.
     */
    public static final String DEVICE_NAME_EXTRA = "BTPrinterName";
    /**
     * Created on the thread that calls onStartCommand; toasts are posted through it, and the
     * connected thread sends received data to it as messages.
     */
    Handler handler;
    /**
     * Used as the what field of the messages that carry data read from the printer.
     */
    final int handlerState = 0;
    private BluetoothAdapter btAdapter = null;
    private ConnectingThread connectingThread;
    private ConnectedThread connectedThread;

    private BluetoothDevice device;

    /**
     * Volatile because the connecting thread clears it while binder calls on other threads read it
     * to choose between writing and queueing.
     */
    private volatile boolean connecting = false;

    private SharedPreferences preferences;
    private PreferencesState preferencesState;
    /**
     * Kept in a field because SharedPreferences holds listeners only weakly, so an unreferenced
     * anonymous listener could be garbage collected and stop firing.
     */
    private SharedPreferences.OnSharedPreferenceChangeListener preferenceChangeListener;

    public BluetoothPrintService(){


    }

    /**
     * Connected only when a ConnectedThread exists, is still running, and got an output stream
     * from its socket; a thread whose read loop has ended is no longer alive and counts as
     * disconnected.
     */
    public boolean isConnected() {
        if(connectedThread != null && connectedThread.isAlive() && connectedThread.isConnected()){
            return true;
        }else{
            return false;
        }

    }

    @Override
    public void onCreate() {
        super.onCreate();

        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        // A change to one of the keys tracked by preferencesState reconnects, possibly to a new
        // printer, and queued jobs are flushed once connected; other keys and rewrites of the same
        // value do nothing.
        preferenceChangeListener = new SharedPreferences.OnSharedPreferenceChangeListener() {
            @Override
            public void onSharedPreferenceChanged(final SharedPreferences sharedPreferences, String key) {
                if(preferencesState.updateState(key,sharedPreferences)){
                    connect(new ConnectedCallback() {
                        @Override
                        public void onConnected() {
                            binder.flushPendingData();
                        }
                    });
                }
            }
        };
        preferences.registerOnSharedPreferenceChangeListener(preferenceChangeListener);

        preferencesState = new PreferencesState(preferences);

        Log.d("BT PRINT SERVICE", "SERVICE CREATED");
    }

    /**
     * Missing keys read as false or empty, so with no printer settings saved this returns false
     * and connect tears down any threads instead of connecting.
     */
    private boolean isBtPrintServiceInUse(){
        if(preferences.getBoolean("PRINTER_IN_USE", false) &&
                preferences.getBoolean("USE_BT_PRINT_SERVICE",false) &&
                PrinterConnectionType.BT.name().equals(preferences.getString("PRINTER_CONNECTION_TYPE", "")))
        {
            return true;
        }
        return false;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.d("BT PRINT SERVICE", "SERVICE STARTED");
        // The handler binds to this thread's looper and must exist before connect runs, since
        // connection errors are toasted through it.
        handler = new Handler();
        btAdapter = BluetoothAdapter.getDefaultAdapter();
        connect(new ConnectedCallback() {
            @Override
            public void onConnected() {
                binder.flushPendingData();
            }
        });
        // START_NOT_STICKY: after the system kills the service it is not recreated unless new
        // start intents are pending.
        return Service.START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {

        super.onDestroy();
        // Drops queued toasts and read messages before the threads are stopped.
        handler.removeCallbacksAndMessages(null);
        stopThreads();
        Log.d("BT SERVICE", "onDestroy");
    }

    /**
     * Closing the connected thread's streams ends its blocking read, and closing the connecting
     * socket aborts a connect still in progress; either thread may be absent.
     */
    private void stopThreads() {
        if(this.connectedThread != null){
            this.connectedThread.stopThread();
        }
        if(this.connectingThread != null){
            this.connectingThread.closeSocket();
        }
    }

    /**
     * Every client gets the same binder instance, so all callers share one pending queue.
     */
    public MyBinder onBind(Intent arg0)
    {
        return binder;
    }
    public class MyBinder extends Binder{



        /**
         * Jobs accepted while a connection is being set up; emptied by a flush after connecting,
         * or cleared when the attempt fails.
         */
        private List<ControlledPrintBytes> pendingData = new ArrayList<>();

        /**
         * When idle and disconnected this starts a connect, which sets connecting, so the job is
         * queued rather than written; a job is written directly only when connected with no
         * attempt running. Example: the first write after start begins a connect, lands in
         * pendingData and is sent by flushPendingData once the socket connects. If connect fails
         * at once, connecting stays false and the job is still queued.
         */
        public synchronized  void write(ControlledPrintBytes controlledPrintBytes) throws BlueToothPrintingException {
            if(!connecting && !isConnected()){
                connect(new ConnectedCallback() {
                    @Override
                    public void onConnected() {
                        flushPendingData();
                    }
                });
            }
            if(!connecting && isConnected()){
                connectedThread.write(controlledPrintBytes);
            }else{
                pendingData.add(controlledPrintBytes);
            }

        }

        /**
         * Wraps raw bytes as a single job so they follow the same connect-or-queue path.
         */
        public synchronized void write(byte[] buffer) throws BlueToothPrintingException {
            ControlledPrintBytes controlledPrintBytes = new ControlledPrintBytes();
            controlledPrintBytes.addData(buffer);
            this.write(controlledPrintBytes);
        }

        /**
         * Runs on the connecting thread through the connect callback; sends queued jobs in order,
         * then clears connecting so later writes go straight to the socket. A write that throws
         * leaves both the queue and the flag unchanged.
         */
        public synchronized void flushPendingData(){
            for (ControlledPrintBytes data : pendingData) {
                connectedThread.write(data);
            }
            pendingData.clear();

            connecting = false;
        }

        public synchronized void clearPendingData(){
            pendingData.clear();
        }
    }


    private final MyBinder binder = new MyBinder();


    /**
     * Returns at once while another attempt is running. If printing through this service is
     * switched off, it stops existing threads instead. Setup failures reset the flag, drop queued
     * jobs and toast the message.
     */
    private void connect(ConnectedCallback connectedCallback){
        if(connecting){
            return;
        }
        if(!isBtPrintServiceInUse()){
            stopThreads();
            return;
        }
        try {
            checkAndConnect(connectedCallback);
        } catch (BluetoothServiceException e) {
            String msg = e.getLocalizedMessage();
            Log.e("BT SERVICE", msg);
            connecting = false;
            binder.clearPendingData();
            toast(msg);
        }
    }

    /**
     * A Toast must be shown from a looper thread, so the message is posted to the handler rather
     * than shown from the calling thread, which may be a worker thread.
     */
    private void toast(final String msg) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_LONG).show();
            }
        });
    }


    /**
     * Checks run in order: adapter present, adapter enabled, printer found by name. Only then are
     * old threads stopped and connecting set, so binder writes queue until the new thread
     * connects.
     */
    private void checkAndConnect(ConnectedCallback connectedCallback) throws BluetoothServiceException {

        if (btAdapter == null) {
            throw new BluetoothServiceException("BLUETOOTH NOT SUPPORTED BY DEVICE");
        } else {
            if (btAdapter.isEnabled()) {
                Log.d("DEBUG BT", "BT ENABLED! BT ADDRESS : " + btAdapter.getAddress() + " , BT NAME : " + btAdapter.getName());
                try {
                    String printerName = preferences.getString("PRINTER_NAME", "");
                    device = BlueToothPrinterHelper.getPrinterDevice(printerName);
                    // A null device means nothing matched the saved name; the message includes
                    // that name, which is empty if unset.
                    if(device == null){
                        Log.d("BT SERVICE", "PROBLEM FINDING PRINTER: " + printerName);
                        throw new BluetoothServiceException("CAN NOT FIND PRINTER NAMED " + printerName);
                    }
                    Log.d("DEBUG BT", "ATTEMPTING TO CONNECT TO REMOTE DEVICE : " + device.getName());
                    // Closing any previous connection first keeps a single socket to the printer.
                    stopThreads();
                    connecting = true;
                    connectingThread = new ConnectingThread(device, connectedCallback);
                    connectingThread.start();

                } catch (IllegalArgumentException e) {
                    Log.d("BT SERVICE", "PROBLEM WITH ADDRESS : " + e.toString());
                    throw new BluetoothServiceException("CAN NOT CONNECT TO DEVICE " + device);
                }
            } else {
                Log.d("BT SERVICE", "BLUETOOTH NOT ON");
                throw new BluetoothServiceException("BLUETOOTH NOT ON");
            }
        }
    }

    /**
     * Created on the caller's thread so socket creation errors reach connect as
     * BluetoothServiceException, while the blocking connect runs on this thread.
     */
    private class ConnectingThread extends Thread {
        private final BluetoothSocket socket;
        private ConnectedCallback callback;
        private BluetoothDevice device;

        public ConnectingThread(BluetoothDevice device, ConnectedCallback connectedCallback) throws BluetoothServiceException {
            Log.d("DEBUG BT", "IN CONNECTING THREAD");
            this.callback = connectedCallback;
            this.device = device;

            // Get a BluetoothSocket to connect with the given BluetoothDevice
            Log.d("DEBUG BT", "MAC ADDRESS : " + device.getAddress());
            Log.d("DEBUG BT", "BT UUID : " + BT_MODULE_UUID);

            try {
                socket = device.createRfcommSocketToServiceRecord(BT_MODULE_UUID);
                Log.d("DEBUG BT", "SOCKET CREATED : " + socket.toString());

            } catch (IOException e) {
                Log.d("DEBUG BT", "SOCKET CREATION FAILED :" + e.toString());
                throw new BluetoothServiceException("CAN NOT CONNECT TO DEVICE " + device);


            }

        }

        /**
         * On success the socket moves to a new ConnectedThread and the callback flushes queued
         * jobs. On IOException the flag and queue are reset, the socket is closed and the error
         * toasted.
         */
        public void run() {
            super.run();
            Log.d("DEBUG BT", "IN CONNECTING THREAD RUN");
            // cancelling discovery
            btAdapter.cancelDiscovery();
            // Make a connection to the BluetoothSocket

            try {
                // This is a blocking call and will only return on a
                // successful connection or an exception
                socket.connect();
                Log.d("DEBUG BT", "BT SOCKET CONNECTED");
                connectedThread = new ConnectedThread(socket);
                connectedThread.start();
                Log.d("DEBUG BT", "CONNECTED THREAD STARTED");
                // Sends the single character x through the new stream; a failure here is only
                // toasted and the callback still runs.
                connectedThread.write("x");
                callback.onConnected();
            } catch (IOException e) {
                // Unable to connect; close the socket and get out
                connecting = false;
                // Queued jobs are dropped when the socket fails to connect, so a later write
                // starts a fresh attempt.
                binder.clearPendingData();
                try {

                    Log.d("DEBUG BT", "SOCKET CONNECTION FAILED : " + e.toString());
                    toast("CAN NOT CONNECT TO DEVICE " + device);
                    socket.close();
                } catch (IOException e2) {
                    Log.d("DEBUG BT", "SOCKET CLOSING FAILED :" + e2.toString());
                    toast("CAN NOT CONNECT TO DEVICE " + device);

                }
            }catch (IllegalStateException e) {
                Log.d("DEBUG BT", "CONNECTED THREAD START FAILED : " + e.toString());
                toast("CAN NOT CONNECT TO DEVICE " + device);
            }


        }

        // Closeing client socket
        public void closeSocket() {
            // Also called by stopThreads to abort a pending connect; close failures are only
            // logged.
            try {
                socket.close();

            } catch (IOException e2) {

                Log.d("DEBUG BT", e2.toString());
                Log.d("BT SERVICE", "SOCKET CLOSING FAILED");
            }
        }
    }

    /**
     * Invoked on the connecting thread once the socket is connected and the connected thread has
     * started.
     */
    private interface ConnectedCallback {

        void onConnected();
    }

    /**
     * Reads replies in its own loop, while writes run on the caller's thread and are split into
     * chunks with pauses between packets.
     */
    private class ConnectedThread extends Thread {
        /**
         * Default chunk size in bytes; QR code data uses 2048 instead.
         */
        private static final int MAX_PACKET_SIZE = 1024;
        /**
         * Pause in milliseconds between consecutive chunks of one buffer.
         */
        private static final int LATENCY_TIME = 280;
        private final OutputStream outputStream;
        private final InputStream inputStream;
        /**
         * Checked only between reads, so a blocked loop is ended by closing the streams, which
         * makes read throw.
         */
        private boolean stopThread = false;

        public ConnectedThread(BluetoothSocket socket) {
            Log.d("DEBUG BT", "IN CONNECTED THREAD");
            InputStream tmpIn = null;
            OutputStream tmpOut = null;

            // Get the input and output streams, using temp objects
            // because member streams are final
            try {
                tmpIn = socket.getInputStream();
                tmpOut = socket.getOutputStream();
            } catch (IOException e) {
                Log.d("DEBUG BT", e.toString());
                Log.d("BT SERVICE", "UNABLE TO READ/WRITE");
                toast("CAN NOT SEND DATA TO DEVICE " + device);

            }

            // If the streams could not be obtained they stay null, which isConnected reports as
            // not connected.
            inputStream = tmpIn;
            outputStream = tmpOut;


        }

        /**
         * Each chunk read becomes a handler message with the byte count as arg1 and the text as
         * obj. An IOException, including one caused by closing the streams, closes both streams
         * and ends the loop.
         */
        public void run() {
            Log.d("DEBUG BT", "IN CONNECTED THREAD RUN");
            byte[] buffer = new byte[256];
            int bytes;

            while (!stopThread) {
                try {
                    bytes = inputStream.read(buffer);
                    String readMessage = new String(buffer, 0, bytes);
                    // Send the obtained bytes via handler
                    Log.d("DEBUG BT PART", "CONNECTED THREAD " + readMessage);
                    handler.obtainMessage(handlerState, bytes, -1, readMessage)
                            .sendToTarget();


                } catch (IOException e) {
                    Log.d("DEBUG BT", e.toString());
                    Log.d("BT SERVICE", "UNABLE TO READ/WRITE");
                    toast("CAN NOT SEND DATA TO DEVICE");
                    closeStreams();

                    break;
                }

            }
        }

        /**
         * Each part waits 100 ms after sending; QR code parts also wait 300 ms before and go out
         * in 2048-byte chunks. A part of any other type matches no case and is not sent.
         */
        private synchronized void write(ControlledPrintBytes bytes) throws BlueToothPrintingException {
            for (PrintBytes printBytes : bytes.getPrintBytes()) {
                switch (printBytes.getType()){
                    case QR_CODE:{
                        BluetoothPrintService.sleep(300);
                        write(printBytes.getData(),2048);
                        BluetoothPrintService.sleep(100);
                        break;
                    }
                    case DEFAULT:{
                        write(printBytes.getData());
                        BluetoothPrintService.sleep(100);
                        break;
                    }
                }
            }
        }

        private synchronized void write(byte[] buffer) throws BlueToothPrintingException {
            write(buffer,MAX_PACKET_SIZE);
        }

        /**
         * IOExceptions from the stream are wrapped so callers see a BlueToothPrintingException.
         */
        private synchronized void write(byte[] buffer,int maxPacketSize) throws BlueToothPrintingException {
            try {
                writeBufferSafe(buffer, outputStream, LATENCY_TIME,maxPacketSize);
            } catch (IOException e) {
                throw new BlueToothPrintingException(e);
            }
        }

        /**
         * Writes the buffer in chunks of at most maxPacketSize, flushing after each chunk and
         * sleeping latencyTime before every chunk but the first. Example: 2500 bytes at 1024 go
         * out as 1024, 1024 and 452 with two 280 ms pauses; an empty buffer writes nothing.
         */
        protected synchronized void writeBufferSafe(byte[] buffer, OutputStream outputStream, int latencyTime,int maxPacketSize) throws IOException {
            for(int i=0;i<buffer.length;i+=maxPacketSize){

                if(i!=0){
                    BluetoothPrintService.sleep(latencyTime);
                }

                int length;

                if(buffer.length-i > maxPacketSize){
                    length = maxPacketSize;
                }else{
                    length = buffer.length-i;
                }

                outputStream.write(buffer, i, length);
                outputStream.flush();

            }
        }

        /**
         * Encodes with the platform default charset and does not flush; failures are logged and
         * toasted instead of thrown.
         */
        public void write(String input) {
            byte[] bytes = input.getBytes();           //converts entered String into bytes
            try {
                outputStream.write(bytes);
            } catch (IOException e) {
                Log.d("DEBUG BT", "UNABLE TO READ/WRITE " + e.toString());
                toast("CAN NOT SEND DATA TO DEVICE " + device);
            }
        }

        /**
         * Closes the streams of the thread held in the service field, then clears that field so
         * isConnected reports false.
         */
        public void stopThread() {
            Log.d("DEBUG BT", "STOPPING CONNECTED THREAD");
            connectedThread.closeStreams();
            stopThread = true;
            connectedThread = null;
        }

        private void closeStreams() {
            try {
                Log.d("DEBUG BT", "CLOSING STREAMS");
                inputStream.close();
                outputStream.close();
            } catch (IOException e2) {
                Log.d("DEBUG BT", e2.toString());
                Log.d("BT SERVICE", "STREAM CLOSING FAILED");
            }
        }

        /**
         * True when the socket handed over an output stream; it stays true after the streams are
         * closed.
         */
        public boolean isConnected() {
            return outputStream != null;
        }
    }

    /**
     * Interruption is rethrown as the unchecked BlueToothPrintingException, so an interrupted
     * pause ends the write that called it.
     */
    protected static void sleep(int milliseconds){
        try {
            Thread.sleep(milliseconds);
        } catch (InterruptedException e) {
            throw new BlueToothPrintingException(e);
        }
    }

}
