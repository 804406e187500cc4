/*
 * Posts a print event for one sales receipt to
 * documents/posRecords/<posReceipt>/salesReceipts/<salesReceipt>/printEvents, serialising the
 * event with the Simpos V1 Gson setup.
 */
package si.quasara.simpos.client.android.cloud.integration.api;

import android.content.Context;

import si.quasara.android.commons.data.DocumentNumber;
import si.quasara.android.commons.json.DocumentNumberTypeAdapter;
import si.quasara.android.commons.json.GsonFactory;
import si.quasara.simpos.client.android.cloud.data.PrintEvent;

public class UpdatePrintEventRequest extends SimposPostRequest {

    private final PrintEvent event;

    /**
     * The sales receipt number is the second parameter and the POS receipt number the third, while
     * the URL puts the POS record first. Callers must keep this parameter order.
     */
    public UpdatePrintEventRequest(final PrintEvent event, final DocumentNumber salesReceiptNumber,
                                   final DocumentNumber posReceiptNumber, final Context context) {
        super(new ApiUrlBuilder("documents/posRecords/" + new DocumentNumberTypeAdapter().toString(posReceiptNumber)
            + "/salesReceipts/" + new DocumentNumberTypeAdapter().toString(salesReceiptNumber) + "/printEvents")
                .build(context), context);
        this.event = event;
    }

    @Override
    public String getContent() {
        return GsonFactory.createSimposV1().toJson(event);
    }
}
