/*
 * Shared PUT request for POS receipt documents. The constructor builds
 * documents/posRecords/<posRecord>/<documentType>/<receipt number>, with both numbers rendered by
 * DocumentNumberTypeAdapter. getContent serialises the receipt as JSON, and subclasses only choose
 * documentType.
 */
package si.quasara.simpos.client.android.cloud.integration.api;

import android.content.Context;

import si.quasara.android.commons.data.DocumentNumber;
import si.quasara.android.commons.json.DocumentNumberTypeAdapter;
import si.quasara.android.commons.json.GsonFactory;
import si.quasara.simpos.client.android.cloud.data.PosReceipt;

public abstract class UpdatePosReceiptRequest extends SimposPutRequest {

    private final PosReceipt receipt;

    public UpdatePosReceiptRequest(final PosReceipt receipt, final DocumentNumber posRecordNumber,
                                   final Context context, final String documentType) {
        // The receipt is dereferenced here to read its number, so a null receipt fails before the
        // request is built.
        super(new ApiUrlBuilder("documents/posRecords/" + new DocumentNumberTypeAdapter().toString(posRecordNumber)
            + "/" + documentType + "/" + new DocumentNumberTypeAdapter().toString(receipt.getNumber())).build(context),
            context);
        this.receipt = receipt;
    }

    @Override
    public String getContent() {
        return GsonFactory.createSimposV1().toJson(receipt);
    }
}
