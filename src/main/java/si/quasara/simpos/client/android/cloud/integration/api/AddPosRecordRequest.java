/*
 * Uploads a PosRecord with a PUT to documents/posRecords/<number>, where DocumentNumberTypeAdapter
 * turns the record number into text and the body is the record as SimposV1 JSON.
 */
package si.quasara.simpos.client.android.cloud.integration.api;

import android.content.Context;

import si.quasara.android.commons.json.DocumentNumberTypeAdapter;
import si.quasara.android.commons.json.GsonFactory;
import si.quasara.simpos.client.android.cloud.data.PosRecord;

public class AddPosRecordRequest extends SimposPutRequest {

    private static final String METHOD_NAME = "documents/posRecords";

    private final static ApiUrlBuilder API_URL_BUILDER = new ApiUrlBuilder(METHOD_NAME);

    private final PosRecord record;

    public AddPosRecordRequest(PosRecord record, Context context) {
        // The number text is joined to the already built URL, so it does not pass through the
        // builder's per-segment Uri encoding.
        super(API_URL_BUILDER.build(context) + "/" + new DocumentNumberTypeAdapter().toString(record.getNumber()), context);
        this.record = record;
    }

    @Override
    public String getContent() {
        return GsonFactory.createSimposV1().toJson(record);
    }

}
