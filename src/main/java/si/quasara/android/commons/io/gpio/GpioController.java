/*
 * Forwards printer and cash box calls to one GpioDevice. The boolean results of activate and
 * deactivate are not returned to the caller.
 */
package si.quasara.android.commons.io.gpio;

public class GpioController {
	
	private GpioDevice device;
	
	public GpioController(GpioDevice device) {
		this.device = device;
	}
	
	public void activatePrinter() {
		device.activatePrinter();
	}

	public void deactivatePrinter() {
		device.deactivatePrinter();
	}

	public boolean isPrinterActive() {
		return device.isPrinterActive();
	}
	
	public void openCashBox() {
		device.openCashBox();
	}

}
