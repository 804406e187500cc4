/*
 * Detects specific devices by comparing android.os.Build MODEL or ID against fixed strings, and
 * applies setup for them. On the three models checked through Build.MODEL,
 * setupDevicePrinterIfNecessary stores serial printer preferences before asking PrinterFactory for
 * the printer. The cashbox helpers combine the JePower check with a stored cashbox usage mode.
 */
package si.quasara.android.commons;

import android.content.Context;
import android.os.Build;
import android.preference.PreferenceManager;

import si.quasara.android.commons.preference.CashboxUsageMode;
import si.quasara.android.commons.preference.printer.PrinterConnectionType;
import si.quasara.android.commons.printer.EscPosPrinter;
import si.quasara.android.commons.printer.PrinterFactory;
import si.quasara.android.commons.printer.database.PrinterModel;
import si.quasara.android.commons.printer.serial.CashboxController;
import si.quasara.android.commons.printer.serial.SerialPrinter;

public class DeviceHelper {


    public static boolean isJePower() {
        return "363LB POS v1".equals(Build.MODEL);
    }

    public static boolean isT508() {
        return "JDQ39".equals(Build.ID);
    }

    public static boolean isCHD6800() {
        return "CHD6800".equals(Build.MODEL);
    }

    public static boolean isWhiteTab() {
        return "KOT49H".equals(Build.ID);
    }

    public static boolean isA762() {
        return "JRO03H".equals(Build.ID);
    }

    public static boolean isGC039B() {
        return "hdx039L".equals(Build.MODEL);
    }

    /**
     * True only on the JePower model with a stored mode other than NONE; a missing preference
     * counts as NONE, while a stored string that names no CashboxUsageMode constant makes valueOf
     * throw.
     */
    public static boolean isSerialCashboxInUse(Context context) {
        String cashboxUsageMode = PreferenceManager.getDefaultSharedPreferences(context).getString(EscPosPrinter.CASHBOX_USAGE_PREFERENCE_KEY, CashboxUsageMode.NONE.name());
        return isJePower() && !CashboxUsageMode.valueOf(cashboxUsageMode).equals(CashboxUsageMode.NONE);
    }

    /**
     * False for the model string isJePower checks and for CHD6800.
     */
    public static boolean supportLandscapeMode() {
        return !"363LB POS v1".equals(Build.MODEL) && !isCHD6800();
    }

    public static void setupDevicePrinterIfNecessary(Context context) {
        if((isJePower() || isCHD6800() || isGC039B())) {
            // Each preference is committed synchronously before PrinterFactory.getPrinter is
            // called below.
            PreferenceManager.getDefaultSharedPreferences(context).edit().putString("PRINTER_CONNECTION_TYPE",
                    PrinterConnectionType.SERIAL.name()).commit();
            PreferenceManager.getDefaultSharedPreferences(context).edit().putString("PRINTER_MODEL",
                    getPrinterModel().name()).commit();
            PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("PRINTER_IN_USE", true).commit();

            // Any failure, including the cast when the factory returns another printer type, is
            // swallowed.
            try {
                SerialPrinter serialPrinter = (SerialPrinter) PrinterFactory.getPrinter(context);

                // GPIO is activated once here only when the printer does not enable it on the fly.
                if (serialPrinter != null && !serialPrinter.shouldEnableGpioOnTheFly()) {
                    serialPrinter.activateGpioIfNecessary();
                }
            }
            catch (Exception ignorable) {}
        }
    }

    /**
     * Callers must first confirm one of the three models, or this throws AssertionError.
     */
    private static PrinterModel getPrinterModel() {
        if(isJePower()) {
            return PrinterModel.JEPOWER762_58;
        }
        else if(isCHD6800()) {
            return PrinterModel.CHD_6800;
        }
        else if(isGC039B()) {
            return PrinterModel.GC039B;
        }

        throw new AssertionError("Device printer is not supported.");
    }

    public static void openSerialCashbox(Context context) {
        // Does nothing unless the serial cashbox is in use.
        if(isSerialCashboxInUse(context)) {
            CashboxController cashboxController = new CashboxController();
            cashboxController.open();
        }
    }
}
