/*
 * Maps each supported printer model to a new SerialPort with that model's baud rate and flags 0;
 * callers own the returned port and close it after use.
 */
package si.quasara.android.commons.printer.serial;

import android_serialport_api.SerialPort;

import java.io.File;
import java.io.IOException;

import si.quasara.android.commons.printer.database.PrinterModel;

public class SerialPortProvider {
    public static SerialPort getSerialPort(PrinterModel printerModel) throws IOException {
        // CHD_6800 runs at 38400 baud, while GC039B and both JEPOWER models run at 115200. Any
        // other model throws a RuntimeException instead of returning null.
        switch (printerModel) {

            case CHD_6800:
                return new SerialPort(new File(""), 38400, 0);

            case GC039B:
                return new SerialPort(new File(""), 115200, 0);

            case JEPOWER_58:
                return new SerialPort(new File(""), 115200, 0);

            case JEPOWER762_58:
                return new SerialPort(new File(""), 115200, 0);

            default:
                throw new RuntimeException("" + printerModel.name() + "");
        }
    }
}
