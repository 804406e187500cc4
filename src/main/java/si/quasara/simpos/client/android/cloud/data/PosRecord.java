/*
 * A document of type POS_RECORD that covers a date-time interval. It counts as open while the
 * interval has no end timestamp.
 */
package si.quasara.simpos.client.android.cloud.data;

import si.quasara.android.commons.data.DocumentNumber;
import si.quasara.android.commons.datetime.DateTimeInterval;

public class PosRecord extends Document {
    private DateTimeInterval interval;

    public PosRecord(DocumentNumber number, DateTimeInterval interval) {
        super(DocumentType.POS_RECORD, number);
        this.interval = interval;
    }

    public DateTimeInterval getInterval() {
        return interval;
    }

    public void setInterval(DateTimeInterval interval) {
        this.interval = interval;
    }

    /**
     * The interval must be non-null. A null end timestamp means the record is still open.
     */
    public boolean isOpen() {
        return interval.getToTimestamp() == null;
    }

    /**
     * Joins the workstation name, a space and the interval's text. Without a workstation, the
     * result starts with a single space.
     */
    public String getName() {
        return getWorkstationName() + " " + getInterval().toString();
    }

    private String getWorkstationName() {
        return getWorkstation() == null ? "" : getWorkstation().getName();
    }
}
