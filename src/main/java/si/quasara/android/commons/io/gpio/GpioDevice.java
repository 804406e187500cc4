/*
 * Declares the operations a device must supply; GpioController calls four of them: activate,
 * deactivate, check printer and open the cash box.
 */
package si.quasara.android.commons.io.gpio;

public interface GpioDevice {
	
	boolean activatePrinter();
	
	boolean convertPrinter();
	
	boolean deactivatePrinter();
	
	boolean isPrinterActive();
	
	void openCashBox();	
	
	void showOnCustomerDisplay(String text);
	
	byte[] getPrinterStatusCommand();
	
	boolean checkPrinterStatusResult(byte[] result);

}
