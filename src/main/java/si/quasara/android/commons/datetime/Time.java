/*
 * Holds a time of day in a java.util.Date whose date part is overwritten. Every constructor ends
 * in Time(java.util.Date), and equality, ordering, hashing and toString all read javaDate.
 */
package si.quasara.android.commons.datetime;

import java.io.Serializable;
import java.text.SimpleDateFormat;

@SuppressWarnings("serial")
public class Time implements Comparable<Time>, Serializable {

	public static final Time MIN = new Time(0, 0, 0);
	public static final Time MAX = new Time(23, 59, 59);

	public static final SimpleDateFormat TIME_FORMAT = new SimpleDateFormat(
			"HH:mm:ss");

	protected java.util.Date javaDate;

	public Time(int hours, int minutes, int seconds) {
		// Adds the values to Date.MIN_VALUE's java date, so minutes over 59 carry into the hour:
		// when that date is at midnight, (0, 90, 0) gives 01:30:00.
		this(DateUtils.createDate(Date.MIN_VALUE.toJavaDate(), hours, minutes,
				seconds));
	}

	public Time(Timestamp timestamp) {
		this(timestamp.toJavaDate());
	}

	public Time(java.util.Date date) {
		// Sets the year to 1900, MONTH to index 1 (Calendar months start at 0) and the day to 1,
		// in three separate setField calls; the time of day, milliseconds included, is kept.
		date = DateUtils.setYear(date, 1900);
		date = DateUtils.setMonth(date, 1);
		date = DateUtils.setDay(date, 1);
		this.javaDate = date;
	}

	public boolean isAfter(Time secondTime) {
		return this.javaDate.after(secondTime.javaDate);
	}

	public boolean isBefore(Time secondTime) {
		return this.javaDate.before(secondTime.javaDate);
	}

	@Override
	public String toString() {
		return TIME_FORMAT.format(javaDate);
	}

	@Override
	public int compareTo(Time date) {
		return javaDate.compareTo(date.javaDate);
	}

	@Override
	public boolean equals(Object o) {
		if (this == o)
			return true;
		if (o == null || getClass() != o.getClass())
			return false;

		Time time = (Time) o;

		return javaDate.equals(time.javaDate);

	}

	@Override
	public int hashCode() {
		return javaDate.hashCode();
	}

	public java.util.Date toJavaDate() {
		return javaDate;
	}

}
