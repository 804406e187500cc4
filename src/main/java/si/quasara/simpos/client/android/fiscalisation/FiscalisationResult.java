/*
 * Outcome of a single fiscalisation call: either a returned value or an error message with a code,
 * and always a timestamp.
 */
package si.quasara.simpos.client.android.fiscalisation;

import si.quasara.android.commons.datetime.Timestamp;

@SuppressWarnings("unused")
public class FiscalisationResult {

    private String error;
    private String code;
    private String value;
    private Timestamp timestamp;

    public FiscalisationResult(String value, Timestamp timestamp) {
        this.value = value;
        this.timestamp = timestamp;
    }

    /**
     * Error results leave value null.
     */
    public FiscalisationResult(String error, String errorCode, Timestamp timestamp) {
        this.error = error;
        this.code = errorCode;
        this.timestamp = timestamp;
    }

    public String getValue() {
        return value;
    }

    public String getError() {
        return error;
    }

    public String getCode() {
        return code;
    }

    public Timestamp getTimestamp() {
        return timestamp;
    }

    /**
     * Only the message decides this, so an error built with a null message reads as success.
     */
    public boolean hasError() {
        return error != null;
    }
}
