/*
 * Controls the printer by handing fixed ASCII command strings to the /dev/ctrl_gpio device file.
 * Activation sends the activate command, then the four convert commands, and then sets the shared
 * JbStaticStatus flag; deactivation sends its command and clears the flag. Each batch of commands
 * opens a new stream on the device, passes every command array to read in list order and closes
 * the stream. Status queries take their answer from the shared flag, not from the device bytes.
 */
package si.quasara.android.commons.io.gpio.impl;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import si.quasara.android.commons.io.gpio.GpioDevice;

public class JbGpio implements GpioDevice {
    private static final String ACTIVATE_PRINTER_COMMAND = "01PRINTER_CTL";
    private static final String DEACTIVATE_PRINTER_COMMAND = "00PRINTER_CTL";
    private static final String PRINTER_STATUS_COMMAND = "10PRINTER_CTL";

    /**
     * sendCommands walks this list front to back, so these four arrays reach the device in exactly
     * this sequence on every conversion.
     */
    private static final List<byte[]> CONVERT_PRINTER_COMMANDS = new ArrayList<byte[]>() {{
        add("00UART7_EN".getBytes());
        add("00UART7_SEL00".getBytes());
        add("01UART7_SEL10".getBytes());
        add("00UART7_EN".getBytes());
    }};

    public boolean activatePrinter() {
        sendCommand(getActivatePrinterCommand());

        // convert printer
        convertPrinter();

        JbStaticStatus.setPrinterActive();

        return true;
    }

    public boolean deactivatePrinter() {
        sendCommand(getDeactivatePrinterCommand());
        JbStaticStatus.setPrinterInactive();

        return true;
    }

    public boolean convertPrinter() {
        sendCommands(getConvertPrinterCommands());
        return true;
    }

    private byte[] getActivatePrinterCommand() {
        return ACTIVATE_PRINTER_COMMAND.getBytes();
    }

    private byte[] getDeactivatePrinterCommand() {
        return DEACTIVATE_PRINTER_COMMAND.getBytes();
    }

    private List<byte[]> getConvertPrinterCommands() {
        return CONVERT_PRINTER_COMMANDS;
    }

    public byte[] getPrinterStatusCommand() {
        return PRINTER_STATUS_COMMAND.getBytes();
    }

    public boolean checkPrinterStatusResult(byte[] result) {
        return JbStaticStatus.isPrinterActive();
    }

    private void sendCommand(byte[] command) {
        sendCommands(Collections.singletonList(command));
    }

    /**
     * A stream is opened per call and closed in finally. Any IOException from read or close
     * becomes a RuntimeException, so callers never see a checked exception.
     */
    private void sendCommands(List<byte[]> commands) {
        final FileInputStream inputStream = getInputStream();

        try {
            for (byte[] command : commands) {
                inputStream.read(command);
            }
        } catch (IOException e) {
            throw new RuntimeException(e);
        } finally {
            try {
                inputStream.close();
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
        }
    }

    private FileInputStream getInputStream() {
        FileInputStream inputStream;
        try {
            inputStream = new FileInputStream(new File(getPath()));
        } catch (FileNotFoundException e) {
            throw new RuntimeException(e);
        }
        return inputStream;
    }

    /**
     * Passes the status command buffer to read on a fresh stream and then hands that buffer to
     * checkPrinterStatusResult, which returns the JbStaticStatus flag whatever the buffer holds.
     */
    public boolean isPrinterActive() {
        final byte[] command = getPrinterStatusCommand();
        final FileInputStream inputStream = getInputStream();

        try {
            inputStream.read(command);
        } catch (IOException e) {
            throw new RuntimeException(e);
        } finally {
            try {
                inputStream.close();
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
        }

        return checkPrinterStatusResult(command);
    }

    /**
     * Every stream this class opens uses this path, because getInputStream calls it afresh each
     * time.
     */
    public String getPath() {
        return "/dev/ctrl_gpio";
    }

    public void openCashBox() {
    }

    public void showOnCustomerDisplay(String text) {
    }
}
