/*
 * Formats and parses local date-times as yyyy-MM-dd'T'HH:mm:ss, with no zone or milliseconds,
 * through one static SimpleDateFormat shared by every instance.
 */
package si.quasara.android.commons.datetime;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class TDateFormat {
	private static final SimpleDateFormat FORMAT = new SimpleDateFormat(
			"yyyy-MM-dd'T'HH:mm:ss");

	public String format(Date date) {
		return FORMAT.format(date);
	}

	public Date parse(String s) throws ParseException {
		return FORMAT.parse(s);
	}
}
