/*
 * Drives an ACS USB smart card reader through the ACS Reader library, implementing the abstract
 * reader used elsewhere in this package. connect must run first: it takes the first supported USB
 * device, requests permission if needed, opens it, then warm-resets slot 0 and selects protocol
 * T=1. isConnected combines the open handle, the static flag in ACR39TBroadcastReceiver and the
 * state last reported by the listener. disconnect clears that flag and drops the Reader, after
 * which getAtr, transmit and isConnected fail or report false until connect runs again.
 */
package com.dranenia.rksvlib.internal;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;

import com.acs.smartcard.Reader;

import java.util.HashMap;
import java.util.Iterator;

public class ACR39T extends AbstractSmartCardReader {
    private static final String TAG = "ACR39T";
    public static final String ACTION_USB_PERMISSION = "com.dranenia.rksvlib.internal.USB_PERMISSION";
    /**
     * Indexed by card state; the clamping before each lookup keeps the index between CARD_UNKNOWN
     * and CARD_SPECIFIC, which these seven entries are listed to match.
     */
    private static final String[] stateStrings = {"Unknown", "Absent", "Present", "Swallowed", "Powered", "Negotiable", "Specific"};
    private static final int SLOT_NUMBER = 0;
    /**
     * Milliseconds connect waits after opening the device before powering the card.
     */
    private static final int WAIT_TO_POWER_ON = 100;

    /**
     * Last state reported by the listener; -1 means no event has arrived yet, and isConnected then
     * relies only on its own polled state.
     */
    private int mReaderState = -1;
    private Reader mReader;
    private PendingIntent mPermissionIntent;
    private UsbManager mUSBManager;
    private Context mCtx;

    public void powerOn() {
        try {
            RKSVUtilsInternal.LogD(TAG, "Power on device");
            // Warm reset powers the card in slot 0; failures are only logged, never thrown to the
            // caller.
            mReader.power(SLOT_NUMBER, Reader.CARD_WARM_RESET);
        } catch (Exception e) {
            e.printStackTrace();
            RKSVUtilsInternal.LogE(TAG, "Power on device");
        }
    }

    private void setProtocol() {
        try {
            RKSVUtilsInternal.LogD(TAG, "Set protocol T=1");
            mReader.setProtocol(SLOT_NUMBER, Reader.PROTOCOL_T1);
        } catch (Exception e) {
            e.printStackTrace();
            RKSVUtilsInternal.LogE(TAG, "Set protocol T=1");
        }
    }

    /**
     * Sleeps in 10 ms steps until waitms has passed since the start, so 100 gives about ten
     * sleeps; zero or negative returns at once, and interrupts are ignored so the full wait still
     * elapses.
     */
    private void waitToPowerOn(int waitms) {
        if (waitms > 0) {
            long tmp2 = System.currentTimeMillis();
            while (System.currentTimeMillis() < waitms + tmp2) {
                try {
                    Thread.sleep(10);
                } catch (InterruptedException eir) {
                }
            }
        }
    }

    @Override
    public void connect(Context ctx) throws SmardCardReaderException {
        mCtx = ctx;
        mUSBManager = (UsbManager) ctx.getSystemService(Context.USB_SERVICE);
        mReader = new Reader(mUSBManager);

        mReader.setOnStateChangeListener(new Reader.OnStateChangeListener() {
            @Override
            public void onStateChange(int slotNum, int prevState, int currState) {
                int prevStateIdx = prevState;
                int currStateIdx = currState;
                // Out-of-range states are mapped to unknown so the stateStrings lookup below
                // cannot go out of bounds.
                if (prevState < Reader.CARD_UNKNOWN || prevState > Reader.CARD_SPECIFIC) {
                    prevStateIdx = Reader.CARD_UNKNOWN;
                }
                if (currState < Reader.CARD_UNKNOWN || currState > Reader.CARD_SPECIFIC) {
                    currStateIdx = Reader.CARD_UNKNOWN;
                }
                // Stored for isConnected, which combines it with a fresh getState poll.
                mReaderState = currStateIdx;
                RKSVUtilsInternal.LogD(TAG, "State changed, prev: " + stateStrings[prevStateIdx] + ", current: " + stateStrings[currStateIdx]);
            }
        });

        // get device
        UsbDevice device = null;
        // Takes the first device the Reader supports, in whatever order the map yields, so with
        // two supported readers attached either may be chosen.
        HashMap<String, UsbDevice> deviceMap = mUSBManager.getDeviceList();
        Iterator<UsbDevice> iterator = deviceMap.values().iterator();
        while (iterator.hasNext()) {
            UsbDevice tmp = iterator.next();
            if (mReader.isSupported(tmp)) {
                device = tmp;
                RKSVUtilsInternal.LogD(TAG, "Device found: " + tmp.getDeviceName());
                break;
            }
        }
        if (device == null) {
            RKSVUtilsInternal.LogE(TAG, "No USB device found");
            throw new SmardCardReaderException("No USB device found");
        }
        // check permission
        if (!mUSBManager.hasPermission(device)) {
            RKSVUtilsInternal.LogD(TAG, "Request permission");
            mPermissionIntent = PendingIntent.getBroadcast(mCtx, 0, new Intent(ACTION_USB_PERMISSION), 0);
            mUSBManager.requestPermission(device, mPermissionIntent);
        }

        // open device and power card
        try {
            RKSVUtilsInternal.LogD(TAG, "open device: " + device.getDeviceName());
            // An open failure is logged but not thrown, so connect still returns normally and only
            // isConnected, through isOpened, reveals it.
            mReader.open(device);
        } catch (Exception e) {
            RKSVUtilsInternal.LogE(TAG, "open device: " + device.getDeviceName());
            e.printStackTrace();
        }
        waitToPowerOn(WAIT_TO_POWER_ON);
        powerOn();
        setProtocol();
        // Set here because when permission is already held no broadcast arrives to set it.
        ACR39TBroadcastReceiver.mDeviceConnected = true;
    }

    @Override
    public void disconnect() {
        try {
            RKSVUtilsInternal.LogD(TAG, "Power off and close device");
            // Cleared first so isConnected reports false even if a later step throws; each step
            // below has its own try so a failed power-down does not skip closing.
            ACR39TBroadcastReceiver.mDeviceConnected = false;
            try {
                mReader.power(SLOT_NUMBER, Reader.CARD_POWER_DOWN);
            } catch (Exception e) {
            }
            try {
                mReader.getState(SLOT_NUMBER);
            } catch (Exception e) {
            }
            try {
                mReader.close();
            } catch (Exception e) {
            }
            // With the Reader dropped, a later isConnected call hits a null reference, catches it
            // and returns false.
            mReader = null;
        } catch (Exception e) {
            e.printStackTrace();
            RKSVUtilsInternal.LogE(TAG, "disconnect()");
        }
    }

    @Override
    public boolean isConnected() {
        boolean status = true;
        boolean connected = false;

        try {
            RKSVUtilsInternal.LogD(TAG, "isConnected");
            // Needs both the open USB handle and the shared flag, which goes false on detachment
            // or denied permission.
            connected = mReader.isOpened() && ACR39TBroadcastReceiver.mDeviceConnected;
            RKSVUtilsInternal.LogD(TAG, "open: " + connected);
            if (connected) {
                int state = mReader.getState(SLOT_NUMBER);
                if (state < Reader.CARD_UNKNOWN || state > Reader.CARD_SPECIFIC) {
                    state = Reader.CARD_UNKNOWN;
                }
                // After clamping, every state except CARD_SPECIFIC is excluded, so status is true
                // only for a card in that state.
                status = (state != Reader.CARD_UNKNOWN && state != Reader.CARD_ABSENT && state != Reader.CARD_PRESENT && state != Reader.CARD_SWALLOWED && state != Reader.CARD_POWERED && state != Reader.CARD_NEGOTIABLE);
                RKSVUtilsInternal.LogD(TAG, "getState: " + stateStrings[state]);
                // A listener-reported state must also be CARD_SPECIFIC; for example, a polled
                // Specific with a last event of Absent yields false.
                if (mReaderState != -1) {
                    state = mReaderState;
                    if (state < Reader.CARD_UNKNOWN || state > Reader.CARD_SPECIFIC) {
                        state = Reader.CARD_UNKNOWN;
                    }
                    status &= (state != Reader.CARD_UNKNOWN && state != Reader.CARD_ABSENT && state != Reader.CARD_PRESENT && state != Reader.CARD_SWALLOWED && state != Reader.CARD_POWERED && state != Reader.CARD_NEGOTIABLE);
                    RKSVUtilsInternal.LogD(TAG, "mReaderState: " + stateStrings[state]);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            RKSVUtilsInternal.LogE(TAG, "isConnected()");
            return false;
        }
        // When not connected, status stays true but the AND still yields false.
        return (connected & status);
    }

    @Override
    public ATR getAtr() throws SmardCardReaderException {
        try {
            RKSVUtilsInternal.LogD(TAG, "getAtr()");
            byte[] resp = mReader.getAtr(SLOT_NUMBER);
            // A null ATR from the reader gives a null return rather than an exception; only thrown
            // errors become SmardCardReaderException.
            if (resp != null) {
                ATR atr = new ATR(resp);
                return atr;
            } else {
                RKSVUtilsInternal.LogD(TAG, "getAtr() == null");
            }
        } catch (Exception e) {
            e.printStackTrace();
            RKSVUtilsInternal.LogE(TAG, "getAtr()");
            throw new SmardCardReaderException("ACR39T: getting ATR failed");
        }
        return null;
    }

    @Override
    public ResponseAPDU transmit(CommandAPDU commandAPDU) throws SmardCardReaderException {
        int recvLength = 0;
        byte[] apdu = null;
        byte[] response = null;
        try {
            // 300 bytes holds a short response of up to 256 data bytes plus the two status bytes;
            // the result is then trimmed to recvLength.
            response = new byte[300];
            apdu = commandAPDU.getBytes();
            RKSVUtilsInternal.LogD(TAG, "transmit: " + SmartCardUtil.byteArrayToHexString(apdu));
            recvLength = mReader.transmit(SLOT_NUMBER, apdu, apdu.length, response, response.length);
            byte[] result = new byte[recvLength];
            System.arraycopy(response, 0, result, 0, recvLength);
            ResponseAPDU responseAPDU = new ResponseAPDU(result);
            RKSVUtilsInternal.LogD(TAG, "response: " + SmartCardUtil.byteArrayToHexString(responseAPDU.getBytes()));
            // An empty response throws inside this try, so the catch below replaces it with the
            // generic transmit error.
            if (recvLength != 0) return responseAPDU;
            throw new SmardCardReaderException("ACR39T: transmit response error");
        } catch (Exception e) {
            e.printStackTrace();
            RKSVUtilsInternal.LogE(TAG, "transmit()");
            throw new SmardCardReaderException("ACR39T: transmit error");
        }
    }
}
