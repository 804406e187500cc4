/*
 * Fiscalisation result that holds either a plain value or a tax identifier with an ErrorCode. The
 * error code is stored in the base result as its numeric string.
 */
package si.quasara.simpos.client.android.fiscalisation.cz;

import si.quasara.android.commons.datetime.Timestamp;
import si.quasara.simpos.client.android.fiscalisation.FiscalisationResult;
import si.quasara.simpos.client.android.fiscalisation.cz.data.response.ErrorCode;

public class CzFiscalisationResult extends FiscalisationResult {

    public CzFiscalisationResult(final String value, final Timestamp documentCreatedTimestamp) {
        super(value, documentCreatedTimestamp);
    }

    public CzFiscalisationResult(final String taxIdentifier, final ErrorCode errorCode, final Timestamp documentCreatedTimestamp) {
        super(taxIdentifier, String.valueOf(errorCode.getCode()), documentCreatedTimestamp);
    }

    public ErrorCode getErrorCode() {
        // Reads the stored code string back through fromCode: an ErrorCode whose code is 5 is
        // stored as "5" and returned here.
        return ErrorCode.fromCode(getCode());
    }

}
