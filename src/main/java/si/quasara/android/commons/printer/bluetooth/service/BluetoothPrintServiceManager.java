/*
 * Starts BluetoothPrintService with the printer name as an intent extra only when asked to,
 * keeping the component name that startService returns; the method is synchronized, so concurrent
 * calls run one at a time.
 */
package si.quasara.android.commons.printer.bluetooth.service;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

public class BluetoothPrintServiceManager {

    private static ComponentName serviceComponentName;

    public static synchronized void startPrintServiceIfNecessary(Context context, boolean startPrintService, String btName) {

        if (startPrintService) {

            Intent intent = new Intent(context, BluetoothPrintService.class);
            intent.putExtra( BluetoothPrintService.DEVICE_NAME_EXTRA, btName );
            serviceComponentName = context.startService(intent);
        }
    }
}
