/*
 * Immutable record of one change to an invoice: the reason, the kind of change, who made it and
 * when. Reason and person name pass through StringUtils.emptyIfNull; type and timestamp are stored
 * as given.
 */
package si.quasara.simpos.client.android.lite.durs;

import java.util.Date;

import si.quasara.android.commons.utils.StringUtils;

public class AmendData {

    /**
     * The two kinds of change, each carrying a Slovene description string.
     */
    public enum AmendType {
        VOID("Stornacija"), PAYMENT_CHANGE("Sprememba načina plačila");

        private String description;

        AmendType(String description) {
            this.description = description;
        }

        public String getDescription() {
            return description;
        }

    }

    private String reason;
    private AmendType type;
    private String personFullName;
    private Date timestamp;

    public AmendData(String reason, AmendType type, String personFullName, Date timestamp) {
        this.reason = StringUtils.emptyIfNull(reason);
        this.type = type;
        this.personFullName = StringUtils.emptyIfNull(personFullName);
        this.timestamp = timestamp;
    }

    public String getReason() {
        return reason;
    }

    public AmendType getType() {
        return type;
    }

    public String getPersonFullName() {
        return personFullName;
    }

    public Date getTimestamp() {
        return timestamp;
    }
}
