/*
 * Representation document print that stores its own number, takes its title from resources, ends
 * with a single blank line and keeps no print counter.
 */
package si.quasara.android.commons.printer.prints;

import android.content.Context;

import si.quasara.android.commons.R;
import si.quasara.android.commons.printer.DraftPrinter;

public class RepresentationDraftPrint extends SalesDocumentDraftPrint{

    private String number;

    public RepresentationDraftPrint(Context context) {
        super(context);
    }

    @Override
    public void setNumber(String number){
        this.number = number;
    }

    @Override
    protected String getNumber(){
        return number;
    }

    @Override
    protected String getDocumentName(){
        return getContext().getString(R.string.representation);
    }

    @Override
    protected void printPreFooter(DraftPrinter printer){
        // Only one blank line, and no signature fields.
        addNewLine();
    }

    @Override
    public boolean mustHandlePrintCounter() {
        return false;
    }
}
