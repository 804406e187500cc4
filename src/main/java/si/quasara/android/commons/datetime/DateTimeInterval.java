/*
 * Timestamp range with optional ends, where a null end is unbounded and contains is inclusive at
 * both ends. Date values are checked by first converting them to a Timestamp, and from and to
 * build ranges bounded on one side only.
 */
package si.quasara.android.commons.datetime;

import java.io.Serializable;

public class DateTimeInterval implements Serializable {
    public static final DateTimeInterval ALL = new DateTimeInterval(Timestamp.MIN_VALUE, Timestamp.MAX_VALUE);
    private Timestamp fromTimestamp;
    private Timestamp toTimestamp;

    protected DateTimeInterval() {
    }

    public DateTimeInterval(Timestamp fromTimestamp, Timestamp toTimestamp) {
        this.fromTimestamp = fromTimestamp;
        this.toTimestamp = toTimestamp;
    }

    public Timestamp getFromTimestamp() {
        return fromTimestamp;
    }

    public Timestamp getToTimestamp() {
        return toTimestamp;
    }

    public boolean contains(Date date) {
        return contains(new Timestamp(date));
    }

    public boolean contains(Timestamp timestamp) {
        // A timestamp equal to either bound counts as inside.
        return (getFromTimestamp() == null || timestamp.afterOrEqual(getFromTimestamp())) && (getToTimestamp() == null || timestamp.beforeOrEqual(getToTimestamp()));
    }

    public static DateTimeInterval from(Timestamp timestamp) {
        return new DateTimeInterval(timestamp, null);
    }

    public static DateTimeInterval to(Timestamp timestamp) {
        return new DateTimeInterval(null, timestamp);
    }

    @Override
    public String toString() {
        // Unlike toShortString, open ends show here as null.
        return getFromTimestamp()+" - "+getToTimestamp();
    }

    private String decorateIfNull(Timestamp timestamp) {
        // Open ends print as an ellipsis.
        return timestamp == null ? "..." : timestamp.toShortString();
    }

    public String toShortString() {
        return decorateIfNull(getFromTimestamp()) + " - " + decorateIfNull(getToTimestamp());
    }

    public boolean isEmpty() {
        // True when neither end is set, which is the case where contains accepts every timestamp,
        // not an interval holding nothing.
        return toTimestamp == null && fromTimestamp == null;
    }

    public boolean isOpen() {
        // Open if at least one end is missing.
        return getFromTimestamp() == null || getToTimestamp() == null;
    }
}
