/*
 * Records that an order's invoice was printed, holding the order id, the sales agent and when it
 * happened, as a CloudUploadableEntity. The sales agent can only be set through a constructor,
 * while the order id and timestamp also have setters.
 */
package si.quasara.simpos.client.android.data.order;

import si.quasara.android.commons.datetime.Timestamp;
import si.quasara.simpos.client.android.data.CloudUploadableEntity;
import si.quasara.simpos.client.android.data.Party;

public class InvoicePrintEvent extends CloudUploadableEntity<String> {
    private Long               orderId;
    private Party              salesAgent;
    private Timestamp          timestamp;

    /**
     * New event: the id is left to the superclass default and the timestamp is a fresh Timestamp.
     */
    public InvoicePrintEvent(Long orderId, Party salesAgent) {
        this.orderId = orderId;
        this.salesAgent = salesAgent;
        this.timestamp = new Timestamp();
    }

    /**
     * Restores a stored event, passing the long id to the superclass and keeping the given
     * timestamp.
     */
    public InvoicePrintEvent(long id, Long orderId, Party salesAgent, Timestamp timestamp) {
        super(id);
        this.orderId = orderId;
        this.salesAgent = salesAgent;
        this.timestamp = timestamp;
    }

    public Timestamp getTimestamp() {
        return timestamp;
    }

    public Party getSalesAgent() {
        return salesAgent;
    }

    public void setTimestamp(Timestamp timestamp) {
        this.timestamp = timestamp;
    }

    public Long getOrderId() {
        return orderId;
    }

    public void setOrderId(Long orderId) {
        this.orderId = orderId;
    }

}
