/*
 * Serializable value for an approval record: a signature string, an approver name and a timestamp,
 * compared by value so that Token can compare its approval field by field.
 */
package si.quasara.simpos.client.android.lite.registration;

import java.io.Serializable;
import java.util.Date;

public class ApprovalInfo implements Serializable {
    private String signature;
    private String approvedBy;
    private Date timestamp;

    public ApprovalInfo(String signature, String approvedBy, Date timestamp) {
        this.signature = signature;
        this.approvedBy = approvedBy;
        this.timestamp = timestamp;
    }

    public String getSignature() {
        return signature;
    }

    public String getApprovedBy() {
        return approvedBy;
    }

    public Date getTimestamp() {
        return timestamp;
    }

    /**
     * Null-safe comparison of all three fields, where two nulls count as equal; an exact class
     * match is required, so an instance of a subclass never equals a plain ApprovalInfo.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        ApprovalInfo that = (ApprovalInfo) o;

        if (signature != null ? !signature.equals(that.signature) : that.signature != null) return false;
        if (approvedBy != null ? !approvedBy.equals(that.approvedBy) : that.approvedBy != null) return false;
        return timestamp != null ? timestamp.equals(that.timestamp) : that.timestamp == null;
    }

    /**
     * Combines the field hashes with the usual multiplier 31 and counts null as 0, so all fields
     * null gives 0; it covers the same three fields as equals, so equal objects hash alike.
     */
    @Override
    public int hashCode() {
        int result = signature != null ? signature.hashCode() : 0;
        result = 31 * result + (approvedBy != null ? approvedBy.hashCode() : 0);
        result = 31 * result + (timestamp != null ? timestamp.hashCode() : 0);
        return result;
    }
}
