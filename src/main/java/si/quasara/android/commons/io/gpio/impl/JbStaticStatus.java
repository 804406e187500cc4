/*
 * Holds one process-wide printer flag, shared by IoctlGpio and JbGpio, that is false until it is
 * set; all access is synchronized on the class.
 */
package si.quasara.android.commons.io.gpio.impl;

public class JbStaticStatus {
    private static boolean printerActive;

    public static synchronized void setPrinterActive() {
        printerActive = true;
    }

    public static synchronized void setPrinterInactive() {
        printerActive = false;
    }

    public static synchronized boolean isPrinterActive() {
        return printerActive;
    }
}
