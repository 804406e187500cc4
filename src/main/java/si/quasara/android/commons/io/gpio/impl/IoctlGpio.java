/*
 * Controls the printer, cash drawer and customer display through Ioctl calls and
 * CustomerDisplayController. Printer state is never read from hardware. Activation and
 * deactivation set or clear the flag in JbStaticStatus, and status queries return that flag, which
 * JbGpio shares.
 */
package si.quasara.android.commons.io.gpio.impl;

import com.ctrl.gpio.Ioctl;

import si.quasara.android.commons.io.gpio.CustomerDisplayController;
import si.quasara.android.commons.io.gpio.GpioDevice;

public class IoctlGpio implements GpioDevice {
    public synchronized boolean activatePrinter() {
        // The results of openPrinter and convertPrinter are discarded, and the flag is set and
        // false returned whatever those calls report.
        openPrinter();
        convertPrinter();
        JbStaticStatus.setPrinterActive();
        return false;
    }

    private static synchronized boolean openPrinter() {
        return Ioctl.activate(20, 1) == 1;
    }

    private synchronized boolean convertPrinterControl() {
        return Ioctl.convertPrinter() == 0;
    }

    private synchronized boolean closePrinter() {
        return Ioctl.activate(20, 0) == 0;
    }

    public synchronized boolean deactivatePrinter() {
        JbStaticStatus.setPrinterInactive();
        return closePrinter();
    }

    public synchronized boolean convertPrinter() {
        return convertPrinterControl();
    }

    public synchronized boolean checkPrinterStatusResult(byte[] result) {
        return JbStaticStatus.isPrinterActive();
    }

    public synchronized boolean isPrinterActive() {
        return checkPrinterStatusResult(null);
    }

    public void openCashBox() {
        // The output is set with argument 1, held for 200 ms and reset with argument 0; an
        // interrupt during the wait skips the reset call.
        Ioctl.activate(16, 1);
        try {
            Thread.sleep(200);
            Ioctl.activate(16, 0);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    public void showOnCustomerDisplay(String text) {
        // Dots are stripped first and commas then become dots, so 1.234,50 reaches the display as
        // 1234.50.
        text = text
                .replaceAll("\\.", "")
                .replaceAll(",", ".");
        CustomerDisplayController display = CustomerDisplayController.getInstance();
        display.open();
        try {
            display.show(text);
        } finally {
            display.close();
        }
    }

    public byte[] getPrinterStatusCommand() {
        return null;
    }
}
