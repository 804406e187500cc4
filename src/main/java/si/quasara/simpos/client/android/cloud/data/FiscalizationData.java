/*
 * Serializable holder of two string values, eor and zoi, each null until its setter is called.
 */
package si.quasara.simpos.client.android.cloud.data;

import java.io.Serializable;

public class FiscalizationData implements Serializable {
    private String eor;
    private String zoi;

    public String getEor() {
        return eor;
    }

    public void setEor(String eor) {
        this.eor = eor;
    }

    public String getZoi() {
        return zoi;
    }

    public void setZoi(String zoi) {
        this.zoi = zoi;
    }
}
