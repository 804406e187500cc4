/*
 * Fetches the simpleReceipts of one POS record with a GET. The record is addressed by its number,
 * converted to text by DocumentNumberTypeAdapter and encoded per segment by the builder.
 */
package si.quasara.simpos.client.android.cloud.integration.api;

import android.content.Context;

import si.quasara.android.commons.json.DocumentNumberTypeAdapter;
import si.quasara.simpos.client.android.cloud.data.PosRecord;

public class GetPosReceiptsRequest extends SimposGetRequest {

    public GetPosReceiptsRequest(PosRecord posRecord, Context context) {
        super(new ApiUrlBuilder("documents/posRecords/" + new DocumentNumberTypeAdapter().toString(posRecord.getNumber()) + "/simpleReceipts").build(context), context);
    }

}
