// Stands in for the android_serialport_api device library (not served by any registry). It
// behaves as a device that is not attached: opening a device file that isn't there fails.
package android_serialport_api;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class SerialPort {

    private FileOutputStream outputStream;

    public SerialPort(File device, int baudrate, int flags) throws IOException {
        if (!device.exists()) {
            throw new FileNotFoundException("Serial device can't be opened: " + device);
        }
        outputStream = new FileOutputStream(device);
    }

    public OutputStream getOutputStream() {
        return outputStream;
    }

    public void close() {
        try {
            outputStream.close();
        } catch (IOException e) {
            // nothing to do
        }
    }
}
