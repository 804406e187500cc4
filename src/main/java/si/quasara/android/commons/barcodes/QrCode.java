/*
 * Wraps one string value and turns it into several outputs: a QR BitMatrix or Bitmap through
 * QrCodeGenerator, three printer byte streams, and a split into prefixed Code 128 parts. The
 * matrix-based methods build a new generator on every call, so the QR code is encoded again each
 * time. The printer methods write into a fixed-capacity ByteBuffer and return its whole backing
 * array, so any capacity the puts leave unfilled stays as trailing zero bytes.
 */
package si.quasara.android.commons.barcodes;

import android.graphics.Bitmap;

import com.google.zxing.common.BitMatrix;

import java.nio.ByteBuffer;

public class QrCode {

    private String value;

    public QrCode(String value) {
        this.value = value;
    }

    /**
     * Each call encodes the value anew, so a caller needing both matrix and bitmap pays for two
     * encodings.
     */
    public BitMatrix getMatrix() {
        return new QrCodeGenerator(this.value).getMatrix();
    }

    public Bitmap generateBitmap() {
        return new QrCodeGenerator(this.value).generateBitmap();
    }

    public byte[] getStarlinePrint() {

        byte[] printCode = {};

        // getBytes() uses the platform default charset, so the byte count can differ from
        // value.length() for non-ASCII text.
        byte[] valueBytes = value.getBytes();
        // Capacity is the value's byte count plus 30; array() below returns all of it, with
        // unfilled bytes left as zeros.
        ByteBuffer buffer = ByteBuffer.allocate(valueBytes.length + 26 + 4);
        buffer.put(new byte[]{});
        buffer.put(new byte[]{});
        buffer.put(new byte[]{});
        buffer.put(printCode);
        buffer.put(valueBytes);

        buffer.put(new byte[]{});

        return buffer.array();
    }

    /**
     * Builds an ESC/POS raster image by cutting the matrix into bands eight rows tall; each column
     * of a band becomes one byte, written three times to widen the image.
     */
    public byte[] getEscPosPrint() {
        BitMatrix matrix = getMatrix();

        byte[] initialize = {27, '@'};
        byte[] align = {Byte.decode(""), Byte.decode(""), Byte.decode("")};

        int h = matrix.getHeight();
        int w = matrix.getWidth();

        ByteBuffer buffer = ByteBuffer.allocate(h * w);

        buffer.put(new byte[]{});
        buffer.put("\r\n".getBytes()); //Extract empty line so printer is in right line
        buffer.put(align);

        int y = 1;

        // For a 175-row matrix, 175 % 8 is 7, so missingPixels is 1 and loops becomes 21 + 1 = 22
        // bands.
        int missingPixels = 8 - h % 8; //If it is not dividable by 8, calculate missing pixels
        int loops = (h / 8);
        if (missingPixels != 0) {
            loops++;
        }

        // The fourth byte carries w * 3, the number of column bytes each band holds, since every
        // column byte is written three times.
        byte[] setHeight = {Byte.decode(""), Byte.decode(""), Byte.decode(""), (byte) (w * 3),
                Byte.decode("")};
        while (y <= loops) {
            buffer.put(setHeight);//Set line to 8 pixels in height and multi width

            for (int x = 0; x < w; x++) { //Iterate through all columns
                // Band y covers rows (y - 1) * 8 up to seven rows below it; band 2 covers rows 8
                // to 15.
                int iter = (y - 1) * 8; //Keep track of which row we combine

                StringBuilder barcodeSegment = new StringBuilder();
                while (iter < (8 * (y - 1)) + 8) { //Iterate from specified y to +8
                    //combine 8 pixels
                    if (iter < h) { //For missing bits out of the height
                        boolean pixel = matrix.get(x, iter);
                        barcodeSegment.append(pixel ? 1 : 0);
                    } else {
                        // Rows past the matrix height in the last band are padded with white (0)
                        // bits.
                        barcodeSegment.append(0);
                    }
                    //Do that for 8 pixels
                    iter++;
                }

                //Make byte out of it
                byte currentPrintSegment = (byte) Integer.parseInt(barcodeSegment.toString(), 2);

                // The first appended bit is the most significant, so the band's top row maps to
                // bit 7; bits 10000001 parse to 129, which the cast stores as -127.
                byte[] printSegment = {currentPrintSegment};
                // Writing each column byte three times triples the printed width of every module.
                buffer.put(printSegment);
                buffer.put(printSegment);
                buffer.put(printSegment);
            }

            // CRLF ends the band so the next eight rows print on a new line.
            buffer.put("\r\n".getBytes()); //Extract empty line so printer is in right line
            y++;
        }

        // ESC @ (27, '@') at the end returns the printer to its default settings after the image.
        buffer.put(initialize);

        return buffer.array();
    }

    /**
     * Emits four commands, each starting with commandPrefix, with the value's bytes placed after
     * the third; capacity is the byte count plus 100.
     */
    public byte[] getSetSymbolAndPrintForChd() {

        byte[] commandPrefix = {Byte.decode(""), Byte.decode(""), Byte.decode("")};

        byte[] valueBytes = value.getBytes();
        ByteBuffer buffer = ByteBuffer.allocate(valueBytes.length + 100);

        buffer.put(commandPrefix);
        buffer.put((byte) 3);
        buffer.put((byte) 0);
        buffer.put((byte) 49);
        buffer.put(Byte.decode("").byteValue());
        buffer.put(Byte.decode("").byteValue());

        buffer.put(commandPrefix);
        buffer.put((byte) 3);
        buffer.put((byte) 0);
        buffer.put((byte) 49);
        buffer.put(Byte.decode("").byteValue());
        buffer.put(Byte.decode("").byteValue());

        // Store the QR code data; its length in bytes, plus 3, goes low byte first
        buffer.put(commandPrefix);
        // For a 300-byte value, 303 is 0x012F, so the two bytes are 47 then 1.
        buffer.put((byte) (valueBytes.length + 3));
        buffer.put((byte) ((valueBytes.length + 3) >> 8));
        buffer.put((byte) 49);
        buffer.put(Byte.decode("").byteValue());
        buffer.put(Byte.decode("").byteValue());
        buffer.put(valueBytes);

        buffer.put(commandPrefix);
        buffer.put((byte) 3);
        buffer.put((byte) 0);
        buffer.put((byte) 49);
        buffer.put(Byte.decode("").byteValue());
        buffer.put(Byte.decode("").byteValue());

        return buffer.array();
    }

    /**
     * Integer division sizes every part; a 10-character value in 3 parts gives [0,3), [3,6) and
     * [6,10), prefixed "41", "42" and "43". A value shorter than numberOfParts leaves every part
     * but the last with only its prefix.
     */
    public String[] splitToCodes128(int numberOfParts) {
        String[] parts;

        // The range is checked before the array is allocated, so an out-of-range count returns
        // nothing.
        if (numberOfParts < 2 || numberOfParts > 6) {
            throw new IllegalArgumentException("numberOfParts should be between 2 and 6 inclusive");
        }

        parts = new String[numberOfParts];

        int singleSegmentSize = (value.length() / numberOfParts);

        for (int i = 1; i <= parts.length; i++) {
            String prefix = getCode128Prefix(i, numberOfParts);
            // The last part also takes the characters left over from the division.
            parts[i - 1] = prefix + value.substring((i - 1) * singleSegmentSize, i == parts.length ? value.length() : i * singleSegmentSize);
        }

        return parts;
    }

    private String getCode128Prefix(int i, int numberOfParts) {

        // With four parts every part gets "44" whatever its index; otherwise the prefix is "4"
        // followed by the 1-based index.
        if (numberOfParts == 4) {
            return "44";
        }

        return "4" + i;
    }

    public String getValue() {

        return value;
    }
}
