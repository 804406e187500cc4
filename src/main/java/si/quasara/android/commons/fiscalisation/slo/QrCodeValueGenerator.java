/*
 * Builds a numeric string from a hex code, a tax number and a timestamp, ending in a check digit:
 * generate converts the hex to decimal, left-pads it with zeros to 39 characters, appends the tax
 * number and a yyMMddHHmmss date, then adds the digit sum mod 10.
 */
package si.quasara.android.commons.fiscalisation.slo;

import java.math.BigInteger;
import java.text.SimpleDateFormat;
import java.util.Date;

public class QrCodeValueGenerator {

    private static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyMMddHHmmss");
    private String zoi;
    private Long taxNumber;
    private Date invoiceTimestamp;

    public QrCodeValueGenerator(String zoi, Long taxNumber, Date invoiceTimestamp) {
        this.zoi = zoi;
        this.taxNumber = taxNumber;
        this.invoiceTimestamp = invoiceTimestamp;
    }

    public String generate() {
        String zoi1 = new BigInteger(zoi, 16).toString();
        zoi1 = lpad(zoi1, 39, '0');
        String taxNumber1 = taxNumber.toString();
        String dateString = dateFormat.format(invoiceTimestamp);
        String all = zoi1 + taxNumber1 + dateString;
        int sum = getSum(all);
        // For example a body "1205" sums to 8, so "8" is appended; any non-digit character in the
        // body would make getSum throw NumberFormatException.
        all += sum % 10;
        return all;
    }

    public static String lpad(String input, int length, char fillChar) {
        // If input is already longer than length, the count is negative, repeatChar adds nothing
        // and input is returned as is.
        String fillString = repeatChar(fillChar, length - input.length());
        input = fillString + input;
        return input;
    }

    public static String repeatChar(char c, int length) {
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < length; i++) out.append(c);
        return out.toString();
    }

    private static int getSum(String aString) {
        int result = 0;
        for (int i = 0; i < aString.length(); i++)
            result = result + Integer.parseInt(aString.substring(i, i + 1));
        return result;
    }

}
