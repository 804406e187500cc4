/*
 * Dispatch document print that stores its own number, takes its title from resources and ends with
 * two signature fields, one for the deliverer and one for the receiver. It keeps no print counter.
 */
package si.quasara.android.commons.printer.prints;

import android.content.Context;

import si.quasara.android.commons.R;
import si.quasara.android.commons.printer.DraftPrinter;

public class DispatchDocumentDraftPrint extends SalesDocumentDraftPrint{

    private String number;

    public DispatchDocumentDraftPrint(Context context) {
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
        return getContext().getString(R.string.dispatch_document);
    }
    @Override
    protected void printPreFooter(DraftPrinter printer){
        // Each label is followed by two blank lines and an underscore line that gives space to
        // sign.
        addNewLine(1);
        addData(getContext().getString(R.string.deliver));
        addNewLine(2);
        printLineDelimiter('_');
        addData(getContext().getString(R.string.delivery_receiver));
        addNewLine(2);
        printLineDelimiter('_');
    }

    @Override
    public boolean mustHandlePrintCounter() {
        return false;
    }
}
