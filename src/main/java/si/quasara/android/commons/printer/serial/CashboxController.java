/*
 * Opens the cash box through the GPIO device of the JEPOWER762_58 model on a new thread, then
 * blocks the caller until that thread ends.
 */
package si.quasara.android.commons.printer.serial;

import si.quasara.android.commons.printer.database.PrinterModel;

public class CashboxController {

    public void open() {
        Runnable openCashboxRunnable = new Runnable() {
            @Override
            public void run() {
                PrinterModel.JEPOWER762_58.getGpioDevice().openCashBox();
            }
        };

        // open returns only after openCashBox has returned on this thread.
        Thread openCashBox = new Thread(openCashboxRunnable);
        openCashBox.start();

        // Busy-wait until the cash box thread has finished.
        while (openCashBox.isAlive()) {
            ;
        }
    }

}
