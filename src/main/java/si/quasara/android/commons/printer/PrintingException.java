/*
 * Checked exception for a failed print, carrying a message or the underlying cause.
 */
package si.quasara.android.commons.printer;

public class PrintingException extends Exception {

	public PrintingException(String message) {
		super(message);
	}

	public PrintingException(Throwable cause) {
		super(cause);
	}
}
