/*
 * Drives a printer through static HdxUtil calls. Activation switches the serial function and then
 * powers the printer on, and deactivation powers it off. Every other GpioDevice operation does
 * nothing, returning false or an empty command.
 */
package si.quasara.android.commons.io.gpio.impl;

import hdx.HdxUtil;

import si.quasara.android.commons.io.gpio.GpioDevice;

public class HaodexinGpio implements GpioDevice {
    public synchronized boolean activatePrinter() {
        HdxUtil.SwitchSerialFunction(0);
        HdxUtil.SetPrinterPower(1);
        return false;
    }

    public synchronized boolean deactivatePrinter() {
        HdxUtil.SetPrinterPower(0);
        return false;
    }

    public synchronized boolean convertPrinter() {
        return false;
    }

    public boolean checkPrinterStatusResult(byte[] result) {
        return false;
    }

    public synchronized boolean isPrinterActive() {
        return false;
    }

    public synchronized void openCashBox() {
    }

    public synchronized void showOnCustomerDisplay(String text) {
    }

    public byte[] getPrinterStatusCommand() {
        return new byte[] {};
    }
}
