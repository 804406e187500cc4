/*
 * Listens for the USB permission result and for device detachment, and keeps the outcome in one
 * static flag shared with ACR39T, which sets it in connect, clears it in disconnect and reads it
 * in isConnected.
 */
package com.dranenia.rksvlib.internal;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;

public class ACR39TBroadcastReceiver extends BroadcastReceiver {
    private static final String TAG = "ACR39TBroadcastReceiver";

    public static boolean mDeviceConnected = false;

    @Override
    public void onReceive(Context context, Intent intent) {
        RKSVUtilsInternal.LogD(TAG, "Device Broadcast");
        String action = intent.getAction();
        if (ACR39T.ACTION_USB_PERMISSION.equals(action)) {
            UsbDevice usbDevice = intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
            if (intent.getBooleanExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false)) {
                RKSVUtilsInternal.LogD(TAG, "Permission granted");
                // A grant with no device extra leaves the flag as it was.
                if (usbDevice != null) {
                    mDeviceConnected = true;
                }
            } else {
                RKSVUtilsInternal.LogE(TAG, "Permission denied for device");
                mDeviceConnected = false;
            }
        } else if (UsbManager.ACTION_USB_DEVICE_DETACHED.equals(action)) {
            // Any detached USB device clears the flag, since the device in the intent is not
            // checked.
            mDeviceConnected = false;
        }
    }
}
