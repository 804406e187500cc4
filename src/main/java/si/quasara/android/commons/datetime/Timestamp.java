/*
 * Extends the package's Date to carry a full date and time in a java.util.Date, reading fields and
 * doing arithmetic through DateUtils. addMinutes and addDays return new Timestamp objects and
 * leave this one unchanged, while comparisons, equality, hashing and formatting use the wrapped
 * java.util.Date.
 */
package si.quasara.android.commons.datetime;

import java.text.SimpleDateFormat;

@SuppressWarnings("serial")
public class Timestamp extends Date {

	public static final Timestamp MIN_VALUE = new Timestamp(Date.MIN_VALUE);
	public static final Timestamp MAX_VALUE = new Timestamp(Date.MAX_VALUE);

	public static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat(
			"dd.MM.yyyy HH:mm:ss.SSS");

	public static final SimpleDateFormat SHORT_DATE_FORMAT = new SimpleDateFormat(
			"dd.MM.yyyy HH:mm");

	public Timestamp() {
		this(new java.util.Date());
	}

	public Timestamp(java.util.Date date) {
		// Keeps the given instance as it is, with no copy.
		javaDate = date;
	}

	public Timestamp(Date date) {
		javaDate = date.toJavaDate();
	}

	public Timestamp(int dayOfTheMonth, int month, int year, int hours,
			int minutes, int seconds, int miliseconds) {
		// The arguments run day, month, year, the reverse of createDate, and month is 1-based:
		// (23, 2, 2007, 14, 30, 0, 0) is 23 February 2007 14:30.
		javaDate = DateUtils.createDate(year, month, dayOfTheMonth, hours,
				minutes, seconds, miliseconds);
	}

	public int getHour() {
		return DateUtils.getHourOfDay(javaDate);
	}

	public int getMinute() {
		return DateUtils.getMinute(javaDate);
	}

	public int getSecond() {
		return DateUtils.getSecond(javaDate);
	}

	public int getMillisecond() {
		return DateUtils.getMillisecond(javaDate);
	}

	public Date toDate() {
		// Drops the time and keeps the local day at midnight, returned as the package's Date.
		return new Date(DateUtils.truncToDate(javaDate));
	}

	public boolean after(Timestamp timestamp) {
		return this.toJavaDate().after(timestamp.toJavaDate());
	}

	public boolean afterOrEqual(Timestamp timestamp) {
		return after(timestamp) || equals(timestamp);
	}

	public boolean before(Timestamp timestamp) {
		return this.toJavaDate().before(timestamp.toJavaDate());
	}

	public boolean beforeOrEqual(Timestamp timestamp) {
		return before(timestamp) || equals(timestamp);
	}

	public Timestamp addMinutes(int minutes) {
		return new Timestamp(DateUtils.addMinutes(javaDate, minutes));
	}

	@Override
	public Timestamp addDays(int days) {
		return new Timestamp(DateUtils.addDays(javaDate, days));
	}

	@Override
	public boolean equals(Object o) {
		if (this == o)
			return true;
		// Only an object whose class is exactly Timestamp can match, so a plain Date at the same
		// instant is not equal, and afterOrEqual and beforeOrEqual return false for it.
		if (o == null || getClass() != o.getClass())
			return false;

		Timestamp timestamp = (Timestamp) o;

		return javaDate.equals(timestamp.javaDate);

	}

	@Override
	public int hashCode() {
		return javaDate.hashCode();
	}

	@Override
	public String toString() {
		return DATE_FORMAT.format(javaDate);
	}
	
	public String toShortString() {
		return SHORT_DATE_FORMAT.format(javaDate);
	}
	
	public String toString(SimpleDateFormat df) {
		return df.format(javaDate);
	}
	
	/**
	 * Keeps seconds and milliseconds, unlike DateUtils.now.
	 */
	public static Timestamp now() {
		return new Timestamp();
	}

}
