package si.quasara.android.commons.utils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;

/**
 * Inputstream/outputstream convenience methods.
 */
public class StreamUtils {

    /**
     * Reads a line of text from an input stream.
     * A line ends with a new line or the end of the stream. The result is trimmed
     * before it is returned.
     * @return String value read from the stream, empty if nothing was read
     * @throws IOException on reading error
     */
    public static String readLine(InputStream in) throws IOException {
        // Each byte becomes one char, so multi-byte characters are not decoded but split into
        // separate chars.
        StringBuilder b = new StringBuilder();
        while (true) {
            int nextByte = in.read();
            if (nextByte == -1 || (char)nextByte == '\n') {
                break;
            }
            b.append((char)nextByte);
        }
        // trim also removes the '\r' of a CRLF line ending. An empty result is returned both for
        // an empty line and at end of stream, so the two look the same.
        return b.toString().trim();
    }
    
    public static final int DEFAULT_BUFFER_SIZE = 16384;

    /**
     * Neither stream is closed. The caller owns both.
     */
    public static void copy(InputStream inputStream, OutputStream outputStream) throws IOException {
        copy(inputStream, outputStream, DEFAULT_BUFFER_SIZE);
    }
    
    /**
     * Copies the contents of an inputstream into an outputstream.
     * @param inputStream stream to read from
     * @param outputStream stream to write to
     * @param bufferSize size of the copy buffer
     * @throws IOException on general IO error
     */
    public static void copy(InputStream inputStream, OutputStream outputStream, int bufferSize)
            throws IOException {
        // bufferSize must be positive. A negative size throws NegativeArraySizeException, and 0
        // makes read return 0 each time, so the loop never ends.
        byte[] buf = new byte[bufferSize];
        int len;
        while ((len = inputStream.read(buf, 0, buf.length)) != -1) {
            outputStream.write(buf, 0, len);
        }
    }
    
    public static String streamToString(InputStream inputStream) throws IOException {
        // This decodes with the platform default charset. Every line, the last included, gets a
        // '\n', so "\r\n" endings come out as '\n'.
        BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
        StringBuilder stringBuilder = new StringBuilder();
        String line = null;
        while ((line = reader.readLine()) != null) {
            stringBuilder.append(line).append('\n');
        }
        return stringBuilder.toString();
    }
}
