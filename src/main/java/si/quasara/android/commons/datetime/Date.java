/*
 * Day-level value type wrapping java.util.Date, with calendar work delegated to DateUtils.
 * Building from a java.util.Date truncates it to the day through DateUtils.truncToDate, and day
 * arithmetic returns new instances built that way. Equality, hashing, ordering and after/before
 * all compare the wrapped java.util.Date directly, and the shared dd.MM.yyyy and yyMMddHHmm
 * formats serve both parsing and printing.
 */
package si.quasara.android.commons.datetime;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;

/**
 * This class wraps java.util.Date in order to provide:
 * - simple createdAt, no worries about date/time fields
 * - date comparison: equals, after, before
 * - javaDate increments (nextDay, previousDay)
 * - tomorrow, yesterday
 */
public class Date implements Comparable<Date>, Serializable {
    /**
     * Sentinels bounding DateInterval.ALL; the argument order is day, month, year.
     */
    public static final Date MIN_VALUE = new Date(1, 1, 1900);
    public static final Date MAX_VALUE = new Date(1, 1, 2500);
    public static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("dd.MM.yyyy");
    final static SimpleDateFormat COMPACT_DATE_FORMAT = new SimpleDateFormat("yyMMddHHmm");


    protected java.util.Date javaDate;

    public Date() {
        this(DateUtils.today());
    }

    public Date(java.util.Date date) {
        this.javaDate = DateUtils.truncToDate(date);
    }

    public Date(String date) {
        this(date, false);
    }

    /**
     * compact selects yyMMddHHmm, which keeps the parsed hours and minutes because this path skips
     * truncToDate, so such a Date can differ under equals from the same day built from a
     * java.util.Date. Unparseable text becomes an IllegalArgumentException.
     */
    public Date(String date, boolean compact) {
        try {
            if(compact) {
                this.javaDate = COMPACT_DATE_FORMAT.parse(date);
            } else {
                this.javaDate = DATE_FORMAT.parse(date);
            }
        } catch (ParseException e) {
            throw new IllegalArgumentException("Cannot parse date " + date);
        }
    }

    public Date(int dayOfMonth, int month, int year) {
        this.javaDate = DateUtils.createDate(year, month, dayOfMonth);
    }

    public int getDayOfMonth() {
        return DateUtils.getDayOfMonth(javaDate);
    }

    public int getMonth() {
        // Adds one to DateUtils.getMonth, which this class treats as zero-based, so months read 1
        // to 12.
        return DateUtils.getMonth(javaDate) + 1;
    }

    public int getYear() {
        return DateUtils.getYear(javaDate);
    }

    public int getDaysDiff(Date other) {
        return DateUtils.getDaysDiff(this.javaDate, other.javaDate);
    }

    public Date nextDay() {
        return new Date(DateUtils.getNextDay(javaDate));
    }

    public Date previousDay() {
        return new Date(DateUtils.getPreviousDay(javaDate));
    }


    public java.util.Date toJavaDate() {
        return javaDate;
    }

    public boolean after(Date another) {
        return toJavaDate().after(another.toJavaDate());
    }

    public boolean afterOrEqual(Date another) {
        // Inclusive checks combine the strict comparison with equals, which needs the same class
        // and identical instants.
        return after(another) || equals(another);
    }

    public boolean before(Date date) {
        return toJavaDate().before(date.toJavaDate());
    }

    public boolean beforeOrEqual(Date another) {
        return before(another) || equals(another);
    }


    public Date addDays(int days) {
        return new Date(DateUtils.addDays(javaDate, days));
    }


    @Override
    public boolean equals(Object o) {
        if(this == o) return true;
        if(o == null || getClass() != o.getClass()) return false;

        Date date = (Date) o;

        return javaDate.equals(date.javaDate);

    }

    @Override
    public int hashCode() {
        return javaDate.hashCode();
    }

    public String toString() {
        return DATE_FORMAT.format(javaDate);
    }

    public String toCompactString() {
        // Uses the same pattern as the compact constructor path.
        return COMPACT_DATE_FORMAT.format(javaDate);
    }

    @Override
    public int compareTo(Date another) {
        return javaDate.compareTo(another.javaDate);
    }

    public static Date fromString(String value, boolean compact) {
        try {
            // Turns the parse failure into null, letting callers test for bad text without
            // catching.
            return new Date(value, compact);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    public static Date today() {
        return new Date();
    }

    public static Date tomorrow() {
        return new Date(DateUtils.tomorrow());
    }

    public static Date yesterday() {
        return new Date(DateUtils.yesterday());
    }

    public static Date wrap(java.util.Date date) {
        // wrap and unwrap map null to null so optional fields pass straight through.
        return date == null ? null : new Date(date);
    }

    public static java.util.Date unwrap(Date date) {
        return date == null ? null : date.toJavaDate();
    }
}
