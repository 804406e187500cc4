/*
 * Dispatch document that also prints the guest room number and guest name, read from the extra
 * data under the two keys it declares, before the dispatch signature fields.
 */
package si.quasara.android.commons.printer.prints;

import android.content.Context;

import java.util.Arrays;
import java.util.List;

import si.quasara.android.commons.R;
import si.quasara.android.commons.printer.DraftPrinter;

public class RoomChargeDraftPrint extends DispatchDocumentDraftPrint{

    public RoomChargeDraftPrint(Context context) {
        super(context);
    }

    @Override
    protected void printPreFooter(DraftPrinter printer){
        // The label and value are joined with no separator.
        addData(getContext().getString(R.string.guestRoomNumber) + getExtraData().get("guestRoomNumber"));
        addNewLine();
        addData(getContext().getString(R.string.guestName) + getExtraData().get("guestName"));
        addNewLine();
        super.printPreFooter(printer);
    }

    @Override
    protected List<String> getExtraDataKeys() {
        return Arrays.asList("guestRoomNumber", "guestName");
    }
}
