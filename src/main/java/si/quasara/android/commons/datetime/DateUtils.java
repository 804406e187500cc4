/*
 * Builds, shifts, truncates, compares and reads parts of java.util.Date values through Calendar in
 * the default time zone and locale, and decides work days from weekends and a fixed holiday list.
 * Most helpers go through getInternalCalendar, which loads the date into one shared static
 * Calendar. Every method that reaches that Calendar is synchronized on the class, or is private
 * and called only from one that is, so the class lock is held while it is loaded, changed and
 * read. Results come from Calendar.getTime as new Date objects, so a later call that moves the
 * shared Calendar does not change a result already returned. Other helpers create their own
 * Calendar with Calendar.getInstance or clone the one passed in.
 */
package si.quasara.android.commons.datetime;

import com.google.gson.internal.bind.util.ISO8601Utils;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import si.quasara.android.commons.utils.Assert;
import si.quasara.android.commons.utils.StringUtils;

public class DateUtils {

	/**
	 * Uses year 0 with the given 1-based month and day, at midnight.
	 */
	public static synchronized Date createDate(int month, int day) {
		return createDate(0, month, day);
	}

	public static synchronized Date createDate(int year, int month, int day) {
		return createDate(year, month, day, 0, 0);
	}

	public static synchronized Date createDate(int year, int month, int day,
			int hours, int minutes) {
		return createDate(year, month, day, hours, minutes, 0, 0);
	}

	/**
	 * Month is 1-based and is lowered by one for Calendar's 0-based MONTH, so createDate(2007, 2,
	 * 23) gives 23 February 2007 00:00:00.000 local time. The millisecond is set separately
	 * because the six-value Calendar.set leaves the current time's millisecond from getInstance in
	 * place. Out-of-range values roll over, because the default Calendar is lenient.
	 */
	public static synchronized Date createDate(int year, int month, int day,
			int hours, int minutes, int seconds, int milliseconds) {
		Calendar c = Calendar.getInstance();
		c.set(year, month - 1, day, hours, minutes, seconds);
		c.set(Calendar.MILLISECOND, milliseconds);
		return c.getTime();
	}

	public static synchronized Date createDate(Date date, int hours,
			int minutes, int seconds) {
		return createDate(date, hours, minutes, seconds, 0);
	}

	/**
	 * Adds the offsets with Calendar.add rather than setting them, so (midnight, 1, 90, 0) gives
	 * 02:30 of that day, and negative values move back.
	 */
	public static synchronized Date createDate(Date date, int hours,
			int minutes, int seconds, int miliseconds) {
		Calendar cal = getInternalCalendar(date);
		cal.add(Calendar.HOUR_OF_DAY, hours);
		cal.add(Calendar.MINUTE, minutes);
		cal.add(Calendar.SECOND, seconds);
		cal.add(Calendar.MILLISECOND, miliseconds);
		return cal.getTime();
	}

	/**
	 * WEEK_OF_YEAR is set after year, month and day 0. Which day of that week comes back follows
	 * Calendar's field resolution and the default locale's week rules, and the time is midnight.
	 */
	public static Date createDateFromWeek(Integer stevilka_tedna,
			Integer tekoce_leto) {
		Calendar calendar = Calendar.getInstance();
		calendar.set(tekoce_leto, 0, 0, 0, 0, 0);
		calendar.set(Calendar.WEEK_OF_YEAR, stevilka_tedna);
		calendar.set(Calendar.MILLISECOND, 0);
		return calendar.getTime();
	}

	public static synchronized Date today() {
		return truncToDate(new Date());
	}

	public static Date yesterday() {
		return addDays(today(), -1);
	}

	public static Date tomorrow() {
		return addDays(today(), 1);
	}

	public static synchronized Date setDay(Date date, int day) {
		return setField(date, day, Calendar.DAY_OF_MONTH);
	}

	/**
	 * Unlike getCalendar(Date), this sets Monday as the first day of the week when the default
	 * language is "sl"; other locales keep their own first day.
	 */
	public static Calendar getCalendar() {
		Calendar calInstance = Calendar.getInstance();
		if (Locale.getDefault().getLanguage().equals("sl")) {
			calInstance.setFirstDayOfWeek(Calendar.MONDAY);
		}
		return calInstance;
	}

	public static Calendar getCalendar(Date date) {
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		return cal;
	}

	/**
	 * Holds whatever date was loaded last. It is only touched under the class lock, and no public
	 * method returns it.
	 */
	private static Calendar calInstance = Calendar.getInstance();

	/**
	 * Returns the shared instance itself, so each call overwrites the previous caller's state;
	 * callers read what they need before calling again.
	 */
	private static synchronized Calendar getInternalCalendar(Date date) {
		Assert.notNull(date, "timestamp");
		calInstance.setTime(date);
		return calInstance;
	}

	/**
	 * Truncates to midnight, adds one calendar day, then steps back one millisecond: 23 February
	 * 2007 14:30 gives 23 February 2007 23:59:59.999. Adding a Calendar day rather than a fixed
	 * number of milliseconds keeps the result on the same local day when the day is 23 or 25 hours
	 * long.
	 */
	public static synchronized Date getEndOfTheDay(Date date) {
		if (date == null)
			return null;

		Calendar calInstance = getInternalCalendarTruncatedToDate(date);
		calInstance.add(Calendar.DAY_OF_MONTH, 1);
		calInstance.add(Calendar.MILLISECOND, -1);
		return calInstance.getTime();
	}

	/**
	 * Truncates the shared Calendar in place, so the caller gets the shared instance back.
	 */
	private static Calendar getInternalCalendarTruncatedToDate(Date date) {
		Calendar calInstance = getInternalCalendar(date);
		truncToDate(calInstance);
		return calInstance;
	}

	public static synchronized Date getEndOfMinute(Date date) {
		if (date == null)
			return null;

		// truncToMinute works on a clone, so the additions below leave the shared Calendar alone:
		// 10:15:42.300 gives 10:15:59.999.
		Calendar endOfTheMinute = truncToMinute(getInternalCalendar(date));
		endOfTheMinute.add(Calendar.MINUTE, 1);
		endOfTheMinute.add(Calendar.MILLISECOND, -1);
		return endOfTheMinute.getTime();
	}

	public static synchronized Date getEndOfMonth(Date date) {
		// Goes to the first of the month at midnight, adds one month, then subtracts one
		// millisecond: any day in February 2008 gives 29 February 2008 23:59:59.999.
		Calendar endOfTheMonth = getInternalCalendar(truncToMonth(date));
		endOfTheMonth.add(Calendar.MONTH, 1);
		endOfTheMonth.add(Calendar.MILLISECOND, -1);
		return endOfTheMonth.getTime();
	}

	public static synchronized Date getNextDay(Date date) {
		return addDays(date, 1);
	}

	public static synchronized Date getPreviousDay(Date date) {
		return addDays(date, -1);
	}

	public static synchronized Date addYears(Date date, int years) {
		return addField(date, years, Calendar.YEAR);
	}

	public static synchronized Date addMonths(Date date, int months) {
		return addField(date, months, Calendar.MONTH);
	}

	public static synchronized Date addDays(Date date, int days) {
		return addField(date, days, Calendar.DAY_OF_MONTH);
	}

	public static synchronized Date addHours(Date date, int hours) {
		return addField(date, hours, Calendar.HOUR_OF_DAY);
	}

	public static synchronized Date addMinutes(Date date, int minutes) {
		return addField(date, minutes, Calendar.MINUTE);
	}

	public static synchronized Date addSeconds(Date date, int seconds) {
		return addField(date, seconds, Calendar.SECOND);
	}

	/**
	 * Shared path for the add methods. Calendar.add pins the day of month to the new month's
	 * length, so adding one month to 31 January 2007 gives 28 February 2007.
	 */
	private static Date addField(Date date, int amount, int calendarField) {
		Calendar cal = getInternalCalendar(date);
		cal.add(calendarField, amount);
		return cal.getTime();
	}

	public static synchronized Date addMiliseconds(Date date, int milis) {
		return addField(date, milis, Calendar.MILLISECOND);
	}

	public static synchronized Date truncToYear(Date date) {
		if (date == null)
			return null;
		Date firstDayOfTheMonth = truncToMonth(date);
		// MONTH is 0-based, so 0 on the first of the month gives 1 January at midnight.
		Date janFirst = setField(firstDayOfTheMonth, 0, Calendar.MONTH);
		return janFirst;
	}

	public static synchronized Date truncToMonth(Date date) {
		if (date == null)
			return null;
		Date firstDayOfTheMonth = setField(truncToDate(date), 1,
				Calendar.DAY_OF_MONTH);
		return firstDayOfTheMonth;
	}

	public static synchronized Date truncToWeek(Date datum) {
		Calendar cal = getInternalCalendar(truncToDate(datum));
		// Moves to the Monday of the week that the default locale's first day of week defines.
		// Where weeks start on Sunday, a Sunday input moves forward one day.
		cal.set(Calendar.DAY_OF_WEEK, cal.MONDAY);
		return truncToDate(cal.getTime());
	}

	/**
	 * Changes cal in place. HOUR and AM_PM are cleared together with HOUR_OF_DAY because Calendar
	 * may compute the hour from HOUR plus AM_PM; with all three unset, the hour resolves to 0 when
	 * the time is next computed.
	 */
	public static void truncToDate(Calendar cal) {
		cal.clear(Calendar.HOUR_OF_DAY);
		cal.clear(Calendar.HOUR);
		cal.clear(Calendar.AM_PM);
		cal.clear(Calendar.MINUTE);
		cal.clear(Calendar.SECOND);
		cal.clear(Calendar.MILLISECOND);
	}

	public static synchronized Date truncToDate(Date date) {
		if (date == null)
			return null;
		return getInternalCalendarTruncatedToDate(date).getTime();
	}

	public static synchronized Calendar truncToHour(Calendar cal) {
		// Works on a clone, so the caller's Calendar keeps its minutes; the hour and date stay as
		// they are.
		Calendar clone = (Calendar) cal.clone();
		clone.set(Calendar.MINUTE, 0);
		clone.set(Calendar.SECOND, 0);
		clone.set(Calendar.MILLISECOND, 0);

		return clone;
	}

	public static Date truncToSecond(Date timestamp) {
		if (timestamp == null)
			return null;

		return truncToSecond(getCalendar(timestamp)).getTime();
	}

	public static synchronized Calendar truncToSecond(Calendar cal) {
		Calendar clone = (Calendar) cal.clone();
		clone.set(Calendar.MILLISECOND, 0);

		return clone;
	}

	public static Date truncToMinute(Date date) {

		if (date == null)
			return null;

		return truncToMinute(getCalendar(date)).getTime();
	}

	public static synchronized Calendar truncToMinute(Calendar cal) {
		Calendar clone = (Calendar) cal.clone();
		clone.set(Calendar.SECOND, 0);
		clone.set(Calendar.MILLISECOND, 0);
		return clone;
	}

	public static synchronized int getDaysDiff(Date date1, Date date2) {

		// millis2 is read before the shared Calendar is reset to date1. The result is positive
		// when date2 is later.
		Calendar cal = getInternalCalendar(date2);
		long millis2 = cal.getTimeInMillis();
		cal.setTime(date1);
		long millis1 = cal.getTimeInMillis();

		long dateDiff = millis2 - millis1;
		// Divides by a fixed 24 hours and rounds, so a span that crosses a one-hour clock change
		// still counts whole days: 144.958 rounds to 145.
		float dayCount = (float) dateDiff / (24 * 60 * 60 * 1000);

		return Math.round(dayCount);
	}

	public static synchronized long getMinutesDiff(Date date1, Date date2) {
		return getMinutesDiff(date1, date2, false);
	}

	public static synchronized long getMinutesDiff(Date date1, Date date2,
			boolean rounded) {
		Calendar cal = getInternalCalendar(date2);
		long millis2 = cal.getTimeInMillis();
		cal.setTime(date1);
		long millis1 = cal.getTimeInMillis();
		// diff is date2 minus date1 in milliseconds. Unrounded, long division truncates toward
		// zero, so 90 seconds gives 1 and -90 seconds gives -1. Rounded, HALF_UP sends halves away
		// from zero, so 90 seconds gives 2 and 89 seconds gives 1.
		long diff = millis2 - millis1;
		if (rounded)
			return new BigDecimal(diff).divide(new BigDecimal(1000 * 60),
					0, RoundingMode.HALF_UP).longValue();
		else
			return diff / (1000 * 60);

	}

	public static synchronized boolean isBeforeOrEqual(Date firstDate,
			Date secondDate) {
		return firstDate.before(secondDate) || firstDate.equals(secondDate);
	}

	public static synchronized boolean isAfterOrEqual(Date firstDate,
			Date secondDate) {
		return firstDate.after(secondDate) || firstDate.equals(secondDate);
	}

	public static synchronized Calendar roundToHour(Calendar time,
			RoundingMode roundingMode) {
		Calendar clone = (Calendar) time.clone();

		// An exact hour is returned as a copy before rounding; without this check, UP would push
		// 11:00 to 12:00.
		if (clone.get(Calendar.MINUTE) == 0
				&& clone.get(Calendar.SECOND) == 0
				&& clone.get(Calendar.MILLISECOND) == 0) {
			return clone;
		}

		// UP turns 10:20 into 11:00, and 23:20 into 00:00 of the next day. DOWN turns 10:20 into
		// 10:00. Every other mode, null included, throws.
		if (roundingMode == RoundingMode.UP) {
			clone.add(Calendar.HOUR_OF_DAY, 1);
			return truncToHour(clone);
		} else if (roundingMode == RoundingMode.DOWN) {
			return truncToHour(clone);
		} else {
			throw new IllegalArgumentException("Unsupported RoundingMode: "
					+ roundingMode);
		}
	}

	public static synchronized int getDayOfMonth(Date date) {
		return getField(date, Calendar.DAY_OF_MONTH);
	}

	public static synchronized int getYear(Date date) {
		return getField(date, Calendar.YEAR);
	}

	/**
	 * Returns Calendar's 0-based month (January is 0), not the 1-based month createDate takes.
	 */
	public static synchronized int getMonth(Date date) {
		return getField(date, Calendar.MONTH);
	}

	public static synchronized int getMinute(Date date) {
		return getField(date, Calendar.MINUTE);
	}

	public static synchronized int getSecond(Date date) {
		return getField(date, Calendar.SECOND);
	}

	public static synchronized int getMillisecond(Date date) {
		return getField(date, Calendar.MILLISECOND);
	}

	public static synchronized int getHourOfDay(Date date) {
		return getField(date, Calendar.HOUR_OF_DAY);
	}

	private static int getField(Date date, int field) {
		Calendar internalCalendar = getInternalCalendar(date);
		return internalCalendar.get(field);
	}

	/**
	 * Minutes since local midnight from the wall-clock fields, with seconds ignored: 13:45 gives
	 * 825.
	 */
	public static synchronized int getMinuteOfDay(Date date) {
		Calendar cal = getInternalCalendar(date);
		int hours = cal.get(Calendar.HOUR_OF_DAY);
		int minutes = cal.get(Calendar.MINUTE);
		return hours * 60 + minutes;
	}

	public static synchronized int getNumberOfDaysInMonth(Date date) {
		// getActualMaximum accounts for leap years, so any day in February 2008 gives 29.
		return getInternalCalendar(date).getActualMaximum(Calendar.DAY_OF_MONTH);
	}

	public static synchronized List<String> createMonthsList() {
		List<String> mesci = new ArrayList<String>();

		Calendar c = Calendar.getInstance();
		// Starting on day 1 of 2007 makes each add land on the first of the next month. Each name
		// uses the default locale's short month format and is upper-cased.
		c.set(2007, 0, 1, 0, 0, 0);
		c.set(Calendar.MILLISECOND, 0);

		SimpleDateFormat sdf = new SimpleDateFormat("MMM");
		for (int i = 0; i < 12; i++) {
			mesci.add(sdf.format(c.getTime()).toUpperCase());
			c.add(Calendar.MONTH, 1);
		}

		return mesci;
	}

	public static synchronized Date setMilliseconds(Date time, int millis) {
		return setField(time, millis, Calendar.MILLISECOND);
	}

	public static synchronized Date setSeconds(Date time, int seconds) {
		return setField(time, seconds, Calendar.SECOND);
	}

	public static synchronized Date setMinutes(Date time, int minutes) {
		return setField(time, minutes, Calendar.MINUTE);
	}

	public static synchronized Date setHoursOfDay(Date time, int hours) {
		return setField(time, hours, Calendar.HOUR_OF_DAY);
	}

	/**
	 * month is the 0-based Calendar value.
	 */
	public static synchronized Date setMonth(Date time, int month) {
		return setField(time, month, Calendar.MONTH);
	}

	public static synchronized Date setYear(Date time, int year) {
		return setField(time, year, Calendar.YEAR);
	}

	/**
	 * Out-of-range values roll over: DAY_OF_MONTH 32 in January gives 1 February.
	 */
	public static synchronized Date setField(Date time, int amount, int calendarField) {
		Calendar cal = getInternalCalendar(time);
		cal.set(calendarField, amount);
		return cal.getTime();
	}

	/**
	 * Prints 1, 1 and 145.
	 */
	public static synchronized void main(String[] args) {
		System.out.println(DateUtils.getDaysDiff(createDate(2007, 2, 23),
				createDate(2007, 2, 24)));
		System.out.println(DateUtils.getDaysDiff(createDate(2007, 2, 25),
				createDate(2007, 2, 26)));
		System.out.println(DateUtils.getDaysDiff(createDate(2007, 1, 7),
				createDate(2007, 6, 1)));
	}

	/**
	 * Starts from the following day, so the input itself is never returned even if it is a work
	 * day. Loops until isWorkDay holds and keeps the input's time of day.
	 */
	public static synchronized Date getNextWorkDay(Date date) {
		Date nextDay = getNextDay(date);
		while (!isWorkDay(nextDay))
			nextDay = getNextDay(nextDay);

		return nextDay;
	}

	public static boolean isWorkDay(Date date) {
		// The weekday is read from a new Calendar on each call, not from the shared one.
		return !isSloveneHoliday(date)
				&& getCalendarDayOfWeek(date) != Calendar.SATURDAY
				&& getCalendarDayOfWeek(date) != Calendar.SUNDAY;
	}

	/**
	 * Truncates to midnight, checks the month and day against fixed yearly dates, then checks a
	 * list of single dates from 2005 to 2020. After 2020, only the yearly dates match.
	 */
	public static synchronized boolean isSloveneHoliday(Date date) {
		Date today = truncToDate(date);
		Calendar cal = getInternalCalendar(today);
		int monthOfTheYear = cal.get(Calendar.MONTH);
		int dayOfTheMonth = cal.get(Calendar.DAY_OF_MONTH);

		// Jan
		if (monthOfTheYear == Calendar.JANUARY
				&& (dayOfTheMonth == 1 || dayOfTheMonth == 2))
			return true;

		// Feb
		if (monthOfTheYear == Calendar.FEBRUARY && dayOfTheMonth == 8)
			return true;

		// April
		if (monthOfTheYear == Calendar.APRIL && dayOfTheMonth == 27)
			return true;

		// May
		if (monthOfTheYear == Calendar.MAY
				&& (dayOfTheMonth == 1 || dayOfTheMonth == 2))
			return true;

		// June
		if (monthOfTheYear == Calendar.JUNE && dayOfTheMonth == 25)
			return true;

		// August
		if (monthOfTheYear == Calendar.AUGUST && dayOfTheMonth == 15)
			return true;

		// October
		if (monthOfTheYear == Calendar.OCTOBER && dayOfTheMonth == 31)
			return true;

		// Nov
		if (monthOfTheYear == Calendar.NOVEMBER && dayOfTheMonth == 1)
			return true;

		// Dec
		if (monthOfTheYear == Calendar.DECEMBER
				&& (dayOfTheMonth == 25 || dayOfTheMonth == 26))
			return true;

		// Each entry comes from createDate at local midnight, the same form as today, so equals
		// matches exactly when the day matches.
		Date[] sundaysBetween2005AndToday = {
				createDate(2005, 3, 27), createDate(2006, 4, 16),
				createDate(2007, 4, 8), createDate(2008, 3, 23),
				createDate(2009, 4, 12), createDate(2010, 4, 4),
				createDate(2011, 4, 24), createDate(2012, 4, 8),
				createDate(2013, 3, 31), createDate(2014, 4, 20),
				createDate(2015, 4, 5), createDate(2016, 3, 27),
				createDate(2017, 4, 16), createDate(2018, 4, 1),
				createDate(2019, 4, 21), createDate(2020, 4, 12) };

		for (int i = 0; i < sundaysBetween2005AndToday.length; i++) {
			if (today.equals(sundaysBetween2005AndToday[i]))
				return true;
		}

		return false;
	}

	public static boolean isDateNotTimestamp(Date date) {
		return !containsTime(date);
	}

	public static boolean containsTime(Date date) {
		// True when truncating to midnight changes the date, that is, for any non-zero hour,
		// minute, second or millisecond. Null gives false, so isDateNotTimestamp(null) is true.
		return date != null && !truncToDate(date).equals(date);
	}

	public static int getCurrentYear() {
		return getYear(today());
	}

	public static Date now() {
		// Drops seconds and milliseconds, unlike Timestamp.now.
		return truncToMinute(new Date());
	}

	public static Date min(Date date1, Date date2) {
		// On equal dates, min returns date2 and max returns date1.
		return date1.before(date2) ? date1 : date2;
	}

	public static Date max(Date date1, Date date2) {
		return date1.before(date2) ? date2 : date1;
	}

	public static int getCalendarDayOfWeek(Date date) {
		Calendar c = Calendar.getInstance();
		c.setTime(date);

		return c.get(Calendar.DAY_OF_WEEK);
	}

	public static String toIso8601(Date date) {
		// Writes the date in the default zone with that zone's offset and without milliseconds.
		return ISO8601Utils.format(date, false, TimeZone.getDefault());
	}

	public static Date fromIso8601(String date) throws ParseException {
		return ISO8601Utils.parse(date, new ParsePosition(0));
	}

	public static String convertToTwoDigitYear(Integer expirationYear) {
		if (expirationYear == null)
			return "";
		// 2007 gives "7" before StringUtils.leftPad is called with width 2 and '0'; null gives an
		// empty string.
		String twoDigit = String.valueOf(expirationYear - 2000);
		twoDigit = StringUtils.leftPad(twoDigit, 2, '0');
		return twoDigit;
	}

	public static DayOfWeek getDayOfWeek(Date date) {
		int dayOfWeek = getCalendarDayOfWeek(date);
		// Calendar numbers SUNDAY as 1 and MONDAY to SATURDAY as 2 to 7, while DayOfWeek starts at
		// MONDAY. Sunday is handled first, and the rest shift by 2: Calendar.WEDNESDAY (4) gives
		// index 2, WEDNESDAY.
		if (dayOfWeek == Calendar.SUNDAY)
			return DayOfWeek.SUNDAY;

		return DayOfWeek.values()[dayOfWeek - 2];
	}

	public static int convertToFourDigitYear(int year) {
		// Values below 100 are two-digit years: 0 to 79 map into the 2000s and 80 to 99 into the
		// 1900s, so 79 gives 2079 and 80 gives 1980.
		boolean twoDigit = year < 100;
		if (twoDigit) {
			return (year < 80 ? 2000 : 1900) + year;
		} else {
			return year;
		}
	}

}
