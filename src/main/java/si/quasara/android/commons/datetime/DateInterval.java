/*
 * Day range whose null ends mean unbounded, with contains inclusive at both ends. Factory methods
 * build ranges from dd.MM.yyyy text or Date values.
 */
package si.quasara.android.commons.datetime;

import java.io.Serializable;

public class DateInterval implements Serializable {
    public static final DateInterval ALL = new DateInterval(Date.MIN_VALUE,Date.MAX_VALUE);

    private Date fromDate;
    private Date toDate;

    public DateInterval() {
    }

    public DateInterval(Date fromDate, Date toDate) {
        this.fromDate = fromDate;
        this.toDate = toDate;
    }

    public Date getFromDate() {
        return fromDate;
    }

    public Date getToDate() {
        return toDate;
    }

    protected void setFromDate(Date fromDate) {
        this.fromDate = fromDate;
    }

    protected void setToDate(Date toDate) {
        this.toDate = toDate;
    }

    public int getDaysDiff() {
        return fromDate.getDaysDiff(toDate);
    }

    public boolean contains(Date date) {
        // A date equal to either end is inside; a null end accepts anything on that side.
        return (getFromDate() == null || date.afterOrEqual(getFromDate())) && (getToDate() == null || date.beforeOrEqual(getToDate()));
    }

    /*
    from null to null is ALL, from null to given is before, from given to null is after
     */

    public static DateInterval before(String date) {
        // Ends on the previous day so the given date itself is excluded, since contains includes
        // the end.
        return between(null, new Date(date).previousDay());
    }

    public static DateInterval after(String date) {
        // Starts at the given day, which is included.
        return between(new Date(date), null);
    }


    public static DateInterval between(String fromDate, String toDate) {
        // Each null string leaves that end open.
        return between(fromDate == null ? null : new Date(fromDate), toDate != null ? new Date(toDate) : null);
    }

    public static DateInterval between(Date fromDate, Date toDate) {
        return new DateInterval(fromDate, toDate);
    }


    @Override
    public String toString() {
        // Open ends print as null.
        return getFromDate()+" - "+ getToDate();
    }
}
