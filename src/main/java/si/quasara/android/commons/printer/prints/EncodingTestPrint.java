/*
 * Test slip that prints fixed lines, including accented Latin letters and the euro sign, encoded
 * with the charset named in the constructor, so a printer's character set can be checked by eye.
 */
package si.quasara.android.commons.printer.prints;

import java.io.UnsupportedEncodingException;

import si.quasara.android.commons.printer.DraftPrint;
import si.quasara.android.commons.printer.DraftPrinter;

public class EncodingTestPrint extends DraftPrint {

    private String encoding;

    public EncodingTestPrint(String encoding) {
        this.encoding = encoding;
    }

    @Override
    public void preparePrint(DraftPrinter printer) {
        try {
            addData(getBytesText("This is encoding test print"));
            addNewLine();
            addData(getBytesText("Encoding: " + encoding));
            addNewLine();
            addData(getBytesText("Special latin characters test: čČšŠćĆđĐžŽ"));
            addNewLine();
            addData(getBytesText("EUR sign test: €"));
            addNewLine(5);
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        }
    }

    private byte[] getBytesText(String text) throws UnsupportedEncodingException {
        // The value latin selects the two-bytes-per-char layout of getLatinBytes instead of a Java
        // charset.
        if ("latin".equals(encoding)) {
            return getLatinBytes(text);
        }

        return getBytes(text);
    }

    private byte[] getBytes(String text) throws UnsupportedEncodingException {
        // With no encoding, the platform default charset is used.
        if (encoding == null)
            return text.getBytes();

        return text.getBytes(encoding);
    }

    @Override
    public byte[] getLatinBytes(String value) {
        if (value == null)
            value = "";

        // Two bytes per char, so "ab" gives four bytes, with each char's low byte first.
        byte[] bytes = new byte[value.length() * 2];
        int i = 0;
        for (char c : value.toCharArray()) {
            try {
                // The unicode charset output starts with a two-byte byte order mark, so indexes 2
                // and 3 hold the char itself.
                bytes[i] = ("" + c).getBytes("unicode")[3]; // get LO byte
                i++;
                bytes[i] = ("" + c).getBytes("unicode")[2]; // get HI byte
                i++;
            } catch (UnsupportedEncodingException e) {
                throw new RuntimeException(e);
            }
        }

        return bytes;
    }

}
