/*
 * Queues one request, pairing a request type with a data string and an optional order id, and
 * tracks whether it has been handled. The processed state is simply whether processedTimestamp is
 * set: setProcessed stamps the current time, and isProcessed tests for non-null. The shorter
 * constructors chain down to the full one with null order id and timestamp, so new requests start
 * unprocessed. equals and hashCode use only these four fields and ignore anything held by
 * CloudUploadableEntity.
 */
package si.quasara.simpos.client.android.data.pzs;

import si.quasara.android.commons.datetime.Timestamp;
import si.quasara.simpos.client.android.data.CloudUploadableEntity;

public class NavezaRequest extends CloudUploadableEntity<Long> {

    private Long orderId;
    private final NavezaRequestType requestType;
    private String data;

    private Timestamp processedTimestamp;

    public NavezaRequest(NavezaRequestType requestType, String data) {
        // Leaves orderId null; setOrderId can attach it later.
        this(null, requestType, data);
    }

    public NavezaRequest(Long orderId, NavezaRequestType requestType, String data) {
        this(orderId, requestType, data, null);
    }

    public NavezaRequest(Long orderId, NavezaRequestType requestType, String data, Timestamp processedTimestamp) {
        this.orderId = orderId;
        this.requestType = requestType;
        this.data = data;
        this.processedTimestamp = processedTimestamp;
    }

    public Long getOrderId() {
        return orderId;
    }

    public NavezaRequestType getRequestType() {
        return requestType;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public Timestamp getProcessedTimestamp() {
        return processedTimestamp;
    }

    /**
     * Calling this again overwrites the earlier timestamp with a new one.
     */
    public void setProcessed() {
        this.processedTimestamp = Timestamp.now();
    }

    public boolean isProcessed() {
        return processedTimestamp != null;
    }

    public void setOrderId(Long orderId) {
        this.orderId = orderId;
    }

    public void setProcessedTimestamp(Timestamp processedTimestamp) {
        this.processedTimestamp = processedTimestamp;
    }

    /**
     * Both objects must have a non-null data, because data.equals is called directly; orderId and
     * processedTimestamp may be null.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof NavezaRequest)) return false;

        NavezaRequest that = (NavezaRequest) o;

        if (orderId != null ? !orderId.equals(that.orderId) : that.orderId != null) return false;
        if (requestType != that.requestType) return false;
        if (!data.equals(that.data)) return false;
        return processedTimestamp != null ? processedTimestamp.equals(that.processedTimestamp) : that.processedTimestamp == null;

    }

    /**
     * The hash changes when orderId, data or the processed timestamp change. A request must
     * therefore not be mutated while it sits in a hash-based set or map, or lookups will miss it.
     */
    @Override
    public int hashCode() {
        int result = orderId != null ? orderId.hashCode() : 0;
        result = 31 * result + requestType.hashCode();
        result = 31 * result + data.hashCode();
        result = 31 * result + (processedTimestamp != null ? processedTimestamp.hashCode() : 0);
        return result;
    }
}
