/*
 * Records a change to an order's EOR value: the order id, old and new EOR, a delayed flag, the
 * event type and a timestamp, as a CloudUploadableEntity keyed by Long. One constructor rebuilds a
 * known event from its stored id and timestamp. The other creates a new event, leaving the id to
 * the superclass's no-argument constructor and setting a fresh Timestamp. Every field has a public
 * setter, so any value can be replaced after construction.
 */
package si.quasara.simpos.client.android.data.order;

import si.quasara.android.commons.datetime.Timestamp;
import si.quasara.simpos.client.android.data.CloudUploadableEntity;

public class FiscalisationAmendEvent  extends CloudUploadableEntity<Long> {

    private Long orderId;
    /**
     * Both constructors overwrite this initial value, so it only matters if a subclass bypasses
     * them.
     */
    private Timestamp timestamp = new Timestamp();
    private String oldEor;
    private String newEor;
    private boolean delayed = false;
    private FiscalisationAmendEventType type;

    /**
     * Rebuilds an existing event; the id goes to the superclass and the given timestamp is kept as
     * is.
     */
    public FiscalisationAmendEvent(long id, Long orderId, Timestamp timestamp, String oldEor, String newEor, boolean delayed, FiscalisationAmendEventType type) {
        super(id);
        this.orderId = orderId;
        this.timestamp = timestamp;
        this.oldEor = oldEor;
        this.newEor = newEor;
        this.delayed = delayed;
        this.type = type;
    }

    /**
     * For a new event: no id is passed upward, and the timestamp is replaced with a fresh one.
     */
    public FiscalisationAmendEvent(Long orderId, String oldEor, String newEor, boolean delayed, FiscalisationAmendEventType type) {
        this.orderId = orderId;
        this.oldEor = oldEor;
        this.newEor = newEor;
        this.delayed = delayed;
        this.type = type;
        this.timestamp = new Timestamp();
    }

    public Long getOrderId() {
        return orderId;
    }

    public void setOrderId(Long orderId) {
        this.orderId = orderId;
    }

    public Timestamp getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(Timestamp timestamp) {
        this.timestamp = timestamp;
    }

    public String getOldEor() {
        return oldEor;
    }

    public void setOldEor(String oldEor) {
        this.oldEor = oldEor;
    }

    public String getNewEor() {
        return newEor;
    }

    public void setNewEor(String newEor) {
        this.newEor = newEor;
    }

    public boolean isDelayed() {
        return delayed;
    }

    public void setDelayed(boolean delayed) {
        this.delayed = delayed;
    }

    public FiscalisationAmendEventType getType() {
        return type;
    }

    public void setType(FiscalisationAmendEventType type) {
        this.type = type;
    }
}
