/*
 * PUTs a receipt as a representation by passing the representations segment to
 * UpdatePosReceiptRequest, which gives documents/posRecords/<posRecord>/representations/<receipt>.
 */
package si.quasara.simpos.client.android.cloud.integration.api;

import android.content.Context;

import si.quasara.android.commons.data.DocumentNumber;
import si.quasara.simpos.client.android.cloud.data.PosReceipt;

public class UpdateRepresentationRequest extends UpdatePosReceiptRequest {

    public UpdateRepresentationRequest(final PosReceipt receipt, final DocumentNumber posRecordNumber,
                                       final Context context) {
        super(receipt, posRecordNumber, context, "representations");
    }
}
