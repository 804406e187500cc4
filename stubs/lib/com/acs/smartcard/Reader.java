// Stands in for the ACS smart-card reader library (com.acs.smartcard), which no package registry
// serves. Only the members that the app calls are here. It behaves as a reader with no device or
// card attached: open fails, the card state is always CARD_ABSENT.
package com.acs.smartcard;

import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;

public class Reader {

    public static final int CARD_UNKNOWN = 0;
    public static final int CARD_ABSENT = 1;
    public static final int CARD_PRESENT = 2;
    public static final int CARD_SWALLOWED = 3;
    public static final int CARD_POWERED = 4;
    public static final int CARD_NEGOTIABLE = 5;
    public static final int CARD_SPECIFIC = 6;

    public static final int CARD_POWER_DOWN = 0;
    public static final int CARD_COLD_RESET = 1;
    public static final int CARD_WARM_RESET = 2;

    public static final int PROTOCOL_T0 = 1;
    public static final int PROTOCOL_T1 = 2;

    /** USB vendor id of Advanced Card Systems. */
    private static final int ACS_VENDOR_ID = 0x072F;

    public interface OnStateChangeListener {
        void onStateChange(int slotNum, int prevState, int currState);
    }

    private OnStateChangeListener listener;

    public Reader(UsbManager manager) {
    }

    public boolean isSupported(UsbDevice device) {
        return device != null && device.getVendorId() == ACS_VENDOR_ID;
    }

    /**
     * There is no reader driver behind this stand-in, so no device can be opened.
     */
    public void open(UsbDevice device) {
        if (!isSupported(device)) {
            throw new IllegalArgumentException("The device is not supported.");
        }
        throw new IllegalArgumentException("Cannot open " + device.getDeviceName() + ": no reader attached.");
    }

    public boolean isOpened() {
        return false;
    }

    public void close() {
    }

    public int getState(int slotNum) {
        return CARD_ABSENT;
    }

    public byte[] getAtr(int slotNum) {
        return null;
    }

    public byte[] power(int slotNum, int action) {
        throw new IllegalStateException("The reader is not opened.");
    }

    public int setProtocol(int slotNum, int preferredProtocols) {
        throw new IllegalStateException("The reader is not opened.");
    }

    public int transmit(int slotNum, byte[] sendBuffer, int sendBufferLength, byte[] recvBuffer, int recvBufferLength) {
        throw new IllegalStateException("The reader is not opened.");
    }

    public void setOnStateChangeListener(OnStateChangeListener listener) {
        this.listener = listener;
    }
}
