/*
 * Updates the customer display after an order line changes or at checkout, choosing the text and
 * the hardware by device type. The two public methods build the main text, then update sends it
 * either to the GPIO-driven display on a JePower T508 or to the CHD6800 serial display. On any
 * other device nothing is shown. Both public methods are synchronized on the class, so updates do
 * not overlap.
 */
package si.quasara.android.commons.customerdisplay;

import android.content.Context;
import android.preference.PreferenceManager;

import java.io.IOException;

import si.quasara.android.commons.DeviceHelper;
import si.quasara.android.commons.data.Money;
import si.quasara.android.commons.data.Price;
import si.quasara.android.commons.data.Quantity;
import si.quasara.android.commons.i18n.I18n;
import si.quasara.android.commons.printer.PrinterFactory;
import si.quasara.android.commons.printer.PrintingException;
import si.quasara.android.commons.printer.database.PrinterModel;
import si.quasara.android.commons.printer.serial.SerialPrinter;
import si.quasara.android.commons.utils.StringUtils;

public class CustomerDisplayHelper {

    public static synchronized void updateOnOrderLineAltered(Context context, Price unitPrice, Quantity quantity, Money orderTotalGross, String currentTime) {
        String mainText = generateMainText(unitPrice, quantity, orderTotalGross);
        update(context, mainText, currentTime);
    }

    private static String generateMainText(Price unitPrice, Quantity quantity, Money orderTotalGross) {
        String mainText;
        if (DeviceHelper.isCHD6800()) {
            // The CHD6800 shows the quantity, x, the discounted unit gross price, = and the total
            // with spaces removed; other devices show only the total amount.
            mainText = I18n.i18n(quantity.toBigDecimal(), 0) + " x "
                    + unitPrice.getDiscountedGrossPrice().toLocalizedAmountString() + " = "
                    + StringUtils.removeSpaces(orderTotalGross.toLocalizedString());
        } else {
            mainText = orderTotalGross.toLocalizedAmountString();
        }
        return mainText;
    }

    public static synchronized void updateOnCheckOut(Context context, Money orderTotalGross, String currentTime) {
        String mainText;
        if (DeviceHelper.isCHD6800()) {
            // At checkout the CHD6800 shows the full localized total rather than the amount alone.
            mainText = orderTotalGross.toLocalizedString();
        } else {
            mainText = orderTotalGross.toLocalizedAmountString();
        }
        update(context, mainText, currentTime);
    }

    private static void update(final Context context, String mainText, String currentTime) {
        if (DeviceHelper.isJePower() && DeviceHelper.isT508()) {
            PrinterModel.JEPOWER762_58.getGpioDevice().showOnCustomerDisplay(mainText);
            // The preference defaults to false, so without a stored value the GPIO refresh thread
            // runs.
            boolean isPowerSavingEnabled = PreferenceManager.getDefaultSharedPreferences(context).getBoolean(SerialPrinter.POWER_SAVING_PREFERENCE_KEY, false);
            // re-activate the GPIO shortly after showing the text
            if (!isPowerSavingEnabled) {
                Runnable customerDisplayRefreshTask = new Runnable() {

                    @Override
                    public void run() {
                        try {
                            // Runs on its own thread so the 200 ms wait does not block the caller;
                            // interrupt and printing errors are dropped.
                            Thread.sleep(200);
                            SerialPrinter serialPrinter = (SerialPrinter) PrinterFactory
                                    .getPrinter(context);
                            serialPrinter.activateGpio();
                        } catch (PrintingException | InterruptedException e) {
                        }
                    }
                };
                Thread refreshThread = new Thread(customerDisplayRefreshTask);
                refreshThread.start();
            }
        } else if (DeviceHelper.isCHD6800()) {
            // A new controller is connected for each update and the screen is cleared. Then the
            // time goes to the first column and the main text to the second.
            Chd6800CustomerDisplayController displayController = new Chd6800CustomerDisplayController();
            try {
                displayController.connect();
                displayController.clear();
                displayController.showInFirstColumn(currentTime);
                displayController.showInSecondColumn(mainText);
            } catch (IOException e) {
                // Display errors are not passed to the caller.
            } finally {
                // The port is closed after every update, whether or not a write fails.
                displayController.close();
            }
        }
    }
}
