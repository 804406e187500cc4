/*
 * Drives a serial customer display. connect opens a fixed serial device at 9600 baud and sends a
 * setup sequence carrying CHARSET_CODE; after that, text is encoded in CHARSET and written at row
 * 1, column 1 or 2. connect must run before any other call, and close releases the port.
 */
package si.quasara.android.commons.customerdisplay;

import android_serialport_api.SerialPort;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.IOException;

public class Chd6800CustomerDisplayController {

    public static final String CHARSET = "Cp1250";
    public static final byte CHARSET_CODE = 42;
    private SerialPort serialPort;
    private BufferedOutputStream outputStream;

    public void connect() throws IOException {
        serialPort = new SerialPort(new File("/dev/ttymxc2"), 9600, 0);
        outputStream = new BufferedOutputStream(serialPort.getOutputStream());
        outputStream.write(new byte[]{0x1b, 0x74, CHARSET_CODE});
        outputStream.flush();
    }

    public void showInFirstColumn(String text) throws IOException {
        send(text, 0x1);
    }

    public void showInSecondColumn(String text) throws IOException {
        send(text, 0x2);
    }

    private void send(String text, int column) throws IOException {
        // Encoding comes first, so an encoding error is thrown before any cursor bytes are
        // written.
        byte[] textBytes = text.getBytes(CHARSET);
        moveCursor(0x1, column);
        outputStream.write(textBytes);
        outputStream.flush();
    }

    private void moveCursor(int row, int column) throws IOException {
        // Not flushed here; these bytes go out with the text when send flushes.
        outputStream.write(new byte[]{0x1f, 0x24, (byte) row, (byte) column});
    }

    public void clear() throws IOException {
        outputStream.write(new byte[]{12});
        outputStream.flush();
    }

    public void close() {
        if (serialPort != null) {
            serialPort.close();
        }
    }


}
