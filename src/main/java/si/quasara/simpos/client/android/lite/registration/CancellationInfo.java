package si.quasara.simpos.client.android.lite.registration;

import java.io.Serializable;
import java.util.Date;

/**
 * Who cancelled a licence token and when. Serializable because Token holds it. Any field may be
 * null.
 */
public class CancellationInfo implements Serializable {
    private String cancelledBy;
    private Date timestamp;

    public CancellationInfo(String cancelledBy, Date timestamp) {
        this.cancelledBy = cancelledBy;
        this.timestamp = timestamp;
    }

    /**
     * Compares both fields, with two nulls counted as equal, as Token.equals expects.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        CancellationInfo that = (CancellationInfo) o;

        if (cancelledBy != null ? !cancelledBy.equals(that.cancelledBy) : that.cancelledBy != null) return false;
        return timestamp != null ? timestamp.equals(that.timestamp) : that.timestamp == null;
    }

    @Override
    public int hashCode() {
        int result = cancelledBy != null ? cancelledBy.hashCode() : 0;
        result = 31 * result + (timestamp != null ? timestamp.hashCode() : 0);
        return result;
    }
}
