/*
 * Unchecked exception carrying a message, used for USB printer connection failures.
 */
package si.quasara.android.commons.printer.usb;

public class PrinterConnectionException extends RuntimeException {
    public PrinterConnectionException(String message) {
        super(message);

    }
}
