/*
 * Serializable value holding an instance UUID, an IP string and a timestamp, set once in the
 * constructor and only read back afterwards; Token carries one as its acquire record.
 */
package si.quasara.simpos.client.android.lite.registration;

import java.io.Serializable;
import java.util.Date;

public class AcquireInfo implements Serializable {
    private String instanceUuid;
    private String ip;
    private Date timestamp;

    public AcquireInfo(String instanceUuid, String ip, Date timestamp) {
        this.instanceUuid = instanceUuid;
        this.ip = ip;
        this.timestamp = timestamp;
    }

    public String getInstanceUuid() {
        return instanceUuid;
    }

    public String getIp() {
        return ip;
    }

    public Date getTimestamp() {
        return timestamp;
    }
}
