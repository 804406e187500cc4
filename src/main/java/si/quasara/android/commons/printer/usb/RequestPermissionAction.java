/*
 * Gets USB permission for one device and reports the result through onActionComplete. If
 * permission is already held, the callback runs at once on the caller's thread. Otherwise a
 * one-shot broadcast receiver is registered, the system dialog is requested, and the callback runs
 * later when the permission broadcast arrives.
 */
package si.quasara.android.commons.printer.usb;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;

public abstract class RequestPermissionAction {

    /**
     * The same action is used for the PendingIntent and the IntentFilter, so the receiver only
     * gets this library's permission replies.
     */
    private static final String USB_PERMISSION_ACTION = "si.quasara.amdroid.commons.usb";

    private UsbManager manager;
    private final Context context;

    public RequestPermissionAction(UsbManager manager, Context context) {

        this.manager = manager;
        this.context = context;
    }

    public void requestPermission(final UsbDevice device) {
        if (manager.hasPermission(device)) {
            onActionComplete(true);
        } else {
            // Request code 0 and flags 0 are passed to getBroadcast.
            PendingIntent permissionIntent = PendingIntent.getBroadcast(context, 0,
                    new Intent(USB_PERMISSION_ACTION), 0);
            IntentFilter filter = new IntentFilter(USB_PERMISSION_ACTION);
            context.registerReceiver(new GrantPermissionBroadcastReceiver() {
                @Override
                void onOnReceiveFinished(boolean granted) {
                    // The receiver unregisters itself first, so each request handles exactly one
                    // broadcast.
                    context.unregisterReceiver(this);
                    if (granted) {
                        // After a grant, this polls in 50 ms steps until the manager also reports
                        // the permission, so onActionComplete(true) only runs once hasPermission
                        // is true.
                        while (!manager.hasPermission(device)) {
                            try {
                                Thread.sleep(50);
                            } catch (InterruptedException e) {
                                throw new PrinterConnectionException("Thread.sleep() not supported on this device");
                            }
                        }
                    }
                    onActionComplete(granted);
                }
            }, filter);
            manager.requestPermission(device, permissionIntent);
        }
    }

    private abstract class GrantPermissionBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Reports true only when the action matches, EXTRA_PERMISSION_GRANTED is true, and the
            // device extra is present; every other broadcast still reports false.
            boolean granted = false;
            if (USB_PERMISSION_ACTION.equals(intent.getAction())) {
                synchronized (this) {
                    UsbDevice device = intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
                    if (intent.getBooleanExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false)) {
                        if (device != null) {
                            granted = true;
                        }
                    }
                }
            }
            onOnReceiveFinished(granted);
        }

        abstract void onOnReceiveFinished(boolean result);
    }

    abstract void onActionComplete(boolean result);

}
