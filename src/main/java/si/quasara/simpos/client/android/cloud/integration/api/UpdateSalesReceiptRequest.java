/*
 * PUTs a receipt as a sales receipt by passing the salesReceipts segment to
 * UpdatePosReceiptRequest, which gives documents/posRecords/<posRecord>/salesReceipts/<receipt>.
 */
package si.quasara.simpos.client.android.cloud.integration.api;

import android.content.Context;

import si.quasara.android.commons.data.DocumentNumber;
import si.quasara.simpos.client.android.cloud.data.PosReceipt;

public class UpdateSalesReceiptRequest extends UpdatePosReceiptRequest {

    public UpdateSalesReceiptRequest(final PosReceipt receipt, final DocumentNumber posRecordNumber,
                                     final Context context) {
        super(receipt, posRecordNumber, context, "salesReceipts");
    }
}
