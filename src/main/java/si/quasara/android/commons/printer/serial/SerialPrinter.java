/*
 * Prints ESC/POS jobs over a serial port and optionally switches the printer's power through GPIO.
 * print opens the cash drawer first if the job asks for it, powers the printer up, opens a fresh
 * port, writes each command with a flush and a pause, adds a cut and a line feed, and then reports
 * success. The port is always closed afterwards. When power saving is on, the printer is also
 * switched off after each job, so the next job pays the GPIO wake-up delay again.
 */
package si.quasara.android.commons.printer.serial;

import android.content.Context;
import android.preference.PreferenceManager;

import android_serialport_api.SerialPort;

import java.io.BufferedOutputStream;
import java.io.IOException;

import si.quasara.android.commons.DeviceHelper;
import si.quasara.android.commons.io.gpio.GpioController;
import si.quasara.android.commons.printer.ControlledPrintBytes;
import si.quasara.android.commons.printer.DraftPrint;
import si.quasara.android.commons.printer.EscPosPrinter;
import si.quasara.android.commons.printer.PrintBytes;
import si.quasara.android.commons.printer.PrintingException;
import si.quasara.android.commons.printer.database.PrinterModel;
import si.quasara.android.commons.task.TaskHandler;

public class SerialPrinter extends EscPosPrinter {

    /**
     * Milliseconds slept after each flushed command. The same value is also the per-command part
     * of the power-saving delay.
     */
    public static final long LATENCY = 34;

    /**
     * Read once in the constructor and false by default, so a later change to this preference does
     * not affect existing instances.
     */
    public static String POWER_SAVING_PREFERENCE_KEY = "SERIAL_PRINTER_POWER_SAVING_ENABLED";
    private static final int BUFFER_SIZE = 1024;
    /**
     * Pause in milliseconds after the final cut and feed, before the OK message is sent.
     */
    private static final int LATENCY_TIME = 250;
    private boolean powerSaving;
    /**
     * Stays null when the model needs no GPIO action, and isGpioInUse tests exactly that.
     */
    private GpioController gpioController;


    public SerialPrinter(PrinterModel printerModel, Context context) {
        super(printerModel);
        powerSaving = PreferenceManager.getDefaultSharedPreferences(context).getBoolean(POWER_SAVING_PREFERENCE_KEY, false);

        if (printerModel.isGpioActionNeeded()) {
            gpioController = new GpioController(printerModel.getGpioDevice());
        }
    }


    /**
     * The drawer is opened before the print port is opened, so on CHD6800 its own port connection
     * is already closed when printing starts.
     */
    @Override
    public void print(DraftPrint print, TaskHandler errorHandler) throws PrintingException {

        PrinterModel printerModel = getPrinterModel();
        if (print.isOpenCashDrawerBeforePrint()) {
            openCashDrawer();
        }
        ControlledPrintBytes printData = print.getData(this);
        activateGpioIfNecessary();
        try {
            // The inner finally closes the port on both success and failure. The GPIO is switched
            // off only in power-saving mode, otherwise the printer stays powered for the next job.
            SerialPort mSerialPort = SerialPortProvider.getSerialPort(printerModel);
            try {
                BufferedOutputStream output = new BufferedOutputStream(mSerialPort.getOutputStream());
                // Counts every command written across all PrintBytes and feeds
                // calculatePowerSavingLatency.
                int numberOfCommands = 0;

                if (!DeviceHelper.isCHD6800()) {
                    output.write(new byte[]{});
                    output.flush();
                    Thread.sleep(LATENCY);
                }
                setPrinterEncodingTableIfNecessary(output);
                // Every command is flushed and followed by a LATENCY sleep, so a job of n commands
                // takes at least n times 34 ms. QR code parts get one extra LATENCY after their
                // commands.
                for (PrintBytes data : printData.getPrintBytes()) {
                    numberOfCommands += data.getCommands().size();
                    for (byte[] cmd : data.getCommands()) {
                        output.write(cmd);
                        output.flush();
                        Thread.sleep(LATENCY);
                    }

                    switch (data.getType()) {
                        case QR_CODE:
                            Thread.sleep(LATENCY);
                            break;

                        default:
                            break;
                    }
                }
                // The cut goes out before the line feed, and both are sent by the single flush
                // that follows.
                if (hasCutter()) {
                    output.write(getCutCommand());
                }
                output.write(getPrintAndLineFeedCommand());
                output.flush();

                Thread.sleep(LATENCY_TIME);
                // Success is reported before the power-saving wait, so the caller can learn of it
                // while the printer is still powered.
                errorHandler.sendOkMessage();
                if (isGpioInUse() && powerSaving) {
                    // For example, 10 commands give 1800 + 10 * 34 = 2140 ms of waiting before the
                    // finally block switches the GPIO off.
                    Thread.sleep(calculatePowerSavingLatency(numberOfCommands));
                }
            } catch (IOException e) {
                throw new PrintingException(e);
            } catch (InterruptedException e) {
                throw new PrintingException(e);
            } finally {
                mSerialPort.close();
                if (shouldEnableGpioOnTheFly()) {
                    deactivateGpio();
                }
            }

        } catch (IOException e) {
            throw new PrintingException(e);
        }
    }


    /**
     * Writes only on CHD6800; on other devices print does the matching write before this call.
     */
    private void setPrinterEncodingTableIfNecessary(BufferedOutputStream output) throws IOException, InterruptedException {
        if (DeviceHelper.isCHD6800()) {
            output.write(new byte[]{});
            output.flush();
            Thread.sleep(LATENCY);
        }
    }

    /**
     * Skips both the activation and its 1200 ms wait when the printer is already active, so
     * back-to-back jobs without power saving start quickly.
     */
    public void activateGpioIfNecessary() throws PrintingException {
        if (!this.isGpioInUse()) {
            return;
        }

        if (!this.gpioController.isPrinterActive()) {
            activateGpio();
        }
    }

    /**
     * Waits 1200 ms after powering the printer before returning, and an interruption of that wait
     * becomes a PrintingException.
     */
    public void activateGpio() throws PrintingException {
        if (!this.isGpioInUse()) {
            return;
        }
        this.gpioController.activatePrinter();

        try {
            Thread.sleep(1200);
        } catch (InterruptedException e) {
            throw new PrintingException(e);
        }
    }

    private boolean isGpioInUse() {
        return this.gpioController != null;
    }

    public void deactivateGpio() {
        if (!this.isGpioInUse()) {
            return;
        }

        this.gpioController.deactivatePrinter();
    }

    /**
     * True only when a GPIO controller exists and power saving is enabled; print uses this to
     * switch the printer off after every job.
     */
    public boolean shouldEnableGpioOnTheFly() {
        return this.isGpioInUse() && this.powerSaving;
    }


    /**
     * CHD6800 sends the drawer command over its own short-lived serial connection, and JePower
     * devices go through CashboxController, which blocks until done. Any other device does
     * nothing. On CHD6800, failures are only printed as a stack trace, so printing continues even
     * if the drawer did not open.
     */
    private void openCashDrawer() throws PrintingException {
        if (DeviceHelper.isCHD6800()) {
            try {
                PrinterModel printerModel = this.getPrinterModel();

                if (printerModel != null) {
                    try {
                        SerialPort mSerialPort = SerialPortProvider.getSerialPort(printerModel);
                        try {
                            BufferedOutputStream os = new BufferedOutputStream(mSerialPort.getOutputStream());
                            os.write(getOpenDrawerCommand());
                            os.flush();
                            Thread.sleep(LATENCY);
                        } finally {
                            mSerialPort.close();
                        }
                    } catch (InterruptedException e) {
                        throw new PrintingException(e);
                    } catch (IOException e) {
                        throw new PrintingException(e);
                    }
                }
            } catch (PrintingException e) {
                e.printStackTrace();
            }
        } else if (DeviceHelper.isJePower()) {
            new CashboxController().open();
        }
    }

    /**
     * Adds LATENCY per command to a 1800 ms base; for example, 0 commands give 1800 ms and 50
     * commands give 3500 ms.
     */
    private long calculatePowerSavingLatency(int numberOfCommands) {
        long basePowerSavingLatency = 1800;
        return basePowerSavingLatency + numberOfCommands * LATENCY;
    }


    @Override
    public byte[] getPrintAreaCommand() {
        return new byte[0];
    }

}
