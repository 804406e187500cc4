/*
 * Closes a POS record with a PUT to documents/posRecords/<number>/interval/toTimestamp, whose body
 * is only the interval end timestamp as SimposV1 JSON.
 */
package si.quasara.simpos.client.android.cloud.integration.api;

import android.content.Context;

import si.quasara.android.commons.json.DocumentNumberTypeAdapter;
import si.quasara.android.commons.json.GsonFactory;
import si.quasara.simpos.client.android.cloud.data.PosRecord;

public class FinishPosRecordRequest extends SimposPutRequest {

    private final PosRecord record;

    public FinishPosRecordRequest(PosRecord record, Context context) {
        // The number is part of the method path here, so the builder encodes it per segment.
        super(new ApiUrlBuilder("documents/posRecords/" + new DocumentNumberTypeAdapter().toString(record.getNumber()) + "/interval/toTimestamp").build(context), context);
        this.record = record;
    }

    @Override
    public String getContent() {
        return GsonFactory.createSimposV1().toJson(record.getInterval().getToTimestamp());
    }

}
