/*
 * A mutable bean for the message header: a UUID, the request timestamp, a first-attempt flag and a
 * test-mode flag. The no-argument constructor fills in defaults, and the setters or the
 * four-argument constructor override them.
 */
package si.quasara.simpos.client.android.fiscalisation.cz.data.request;

import java.util.Date;
import java.util.UUID;

public class Header {

    // uuid_zpravy
    private UUID uuid;

    // dat_odesl
    private Date requestTimestamp;

    // prvni_zaslani
    private boolean firstAttempt;

    // overovaci rezim
    private boolean testMode;


    /**
     * Each call makes a new random UUID and records the time of construction, not the time of
     * sending. Both flags default to true, so a caller that needs either flag false must set it
     * explicitly.
     */
    public Header() {
        this(UUID.randomUUID(),
                new Date(),
                true,
                true);
    }

    /**
     * Stores the values as given; the Date reference is kept, not copied.
     */
    public Header(UUID uuid, Date requestTimestamp, boolean firstAttempt, boolean testMode) {
        this.uuid=uuid;
        this.requestTimestamp=requestTimestamp;
        this.firstAttempt=firstAttempt;
        this.testMode=testMode;
    }

    public UUID getUuid() {
        return uuid;
    }

    public void setUuid(UUID uuid) {
        this.uuid = uuid;
    }

    public Date getRequestTimestamp() {
        return requestTimestamp;
    }

    public void setRequestTimestamp(Date requestTimestamp) {
        this.requestTimestamp = requestTimestamp;
    }

    public boolean isFirstAttempt() {
        return firstAttempt;
    }

    public void setFirstAttempt(boolean firstAttempt) {
        this.firstAttempt = firstAttempt;
    }

    public boolean isTestMode() {
        return testMode;
    }

    public void setTestMode(boolean testMode) {
        this.testMode = testMode;
    }
}
