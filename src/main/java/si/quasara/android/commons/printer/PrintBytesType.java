/*
 * Type of a PrintBytes chunk: a QR_CODE chunk is sent whole, a DEFAULT chunk line by line.
 */
package si.quasara.android.commons.printer;

public enum PrintBytesType {
	DEFAULT,
	QR_CODE;
}
