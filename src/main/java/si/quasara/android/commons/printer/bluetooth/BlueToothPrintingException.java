/*
 * Unchecked wrapper carrying a Bluetooth I/O failure as its cause.
 */
package si.quasara.android.commons.printer.bluetooth;

public class BlueToothPrintingException extends RuntimeException {

    public BlueToothPrintingException(Throwable throwable) {
        super(throwable);
    }
}
