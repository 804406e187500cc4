/*
 * Encodes a string into a QR BitMatrix once, in the constructor, using ZXing's QRCodeWriter at
 * error correction level M and a square size picked from the string length. getMatrix and
 * generateBitmap both reuse that matrix, the latter painting set modules black and others white.
 * An encoding failure is rethrown unchecked, so construction itself fails.
 */
package si.quasara.android.commons.barcodes;

import android.graphics.Bitmap;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.util.EnumMap;
import java.util.Map;

/**
 * Takes a string and generates a QR code out of it.
 */
public class QrCodeGenerator {

    /**
     * Both colours are fully opaque ARGB ints in the format ARGB_8888 bitmaps expect.
     */
    private static final int WHITE = 0xFFFFFFFF;
    private static final int BLACK = 0xFF000000;

    private final BitMatrix matrix;

    private String contentsToEncode;

    /**
     * @param contentsToEncode contents to create QR code for
     */
    public QrCodeGenerator(String contentsToEncode) {
        this.contentsToEncode = contentsToEncode;
        // contentsToEncode must be assigned first because generateBitMatrix reads it for the
        // charset guess and the size.
        this.matrix = generateBitMatrix();
    }

    /**
     * Generates QR code bitmap
     * @return bitmap of the QR code
     */
    public Bitmap generateBitmap() {
        int width = matrix.getWidth();
        int height = matrix.getHeight();
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            // Pixels are stored row-major, so row y starts at y * width.
            int offset = y * width;
            for (int x = 0; x < width; x++) {
                pixels[offset + x] = matrix.get(x, y) ? BLACK : WHITE;
            }
        }

        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // The stride equals the width, matching the row-major layout of pixels.
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }

    public BitMatrix getMatrix() {
        return matrix;
    }

    private BitMatrix generateBitMatrix() {
        QRCodeWriter writer = new QRCodeWriter();

        try {
            Map<EncodeHintType, Object> hintMap = new EnumMap<>(EncodeHintType.class);
            hintMap.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.M);

            // A null result adds no charset hint, leaving ZXing's default encoding in place.
            String characterSet = guessAppropriateEncoding(contentsToEncode);
            if (characterSet != null) {
                hintMap.put(EncodeHintType.CHARACTER_SET, characterSet);
            }

            // Width and height are the same, so the result is square at the chosen pixel size.
            return writer.encode(contentsToEncode, BarcodeFormat.QR_CODE, getSize(), getSize(), hintMap);
        } catch (WriterException e) {
            // Wrapping in RuntimeException lets the constructor avoid a checked exception.
            throw new RuntimeException(e);
        }
    }

    private int getSize() {
        // Strings longer than 80 characters get 250 pixels; an 80-character string gets 175.
        return contentsToEncode.length() > 80 ? 250 : 175;
    }

    /** Guess the best encoding for the input CharSequence */
    private static String guessAppropriateEncoding(CharSequence contents) {

        for (int i = 0; i < contents.length(); i++) {
            // Any character outside Latin-1 selects UTF-8; "héllo" stays null because 'é' is 0xE9.
            if (contents.charAt(i) > 0xFF) {      //If value is > 0xFF
                return "UTF-8";                   //Use unicode
            }
        }
        return null;
    }
}
