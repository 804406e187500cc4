/*
 * Base for slips that carry a payment token instead of a numbered document. preparePrint lays out
 * the header, a bold double-height title and a subtitle, lets the subclass print the token, and
 * then adds the amount due and the date. Subclasses supply the token output and two string
 * resource ids. Callers set the token and an already formatted gross total before printing. The
 * number and document name are empty, and no print counter is kept.
 */
package si.quasara.android.commons.printer.prints;

import android.content.Context;
import android.content.res.Resources;

import si.quasara.android.commons.R;
import si.quasara.android.commons.printer.DraftPrinter;

public abstract class DigitalPaymentDraftPrint extends SalesDocumentDraftPrint {

    private String tokenValue;
    private String localizedGrossTotal;

    public DigitalPaymentDraftPrint(Context context) {
        super(context);
    }

    @Override
    protected void printPreFooter(DraftPrinter printer) {

        Resources resources = context.getResources();
        String localizedGrossTotalMessage = resources.getString(R.string.for_payment);
        String localizedDateMessage = resources.getString(R.string.date);

        addNewLine();
        addData(printer.setLeftAlignment());
        // The total is inserted as given, so the caller must format it; if it was never set,
        // string concatenation prints the word null.
        addData(localizedGrossTotalMessage + " " + localizedGrossTotal + " " + getCurrencyCode());
        addNewLine();
        addData(localizedDateMessage + " " + SHORT_DATE_FORMAT.format(getDocumentTimestamp()));
        addNewLine();
        // One line ends the date line, then four more blank lines follow.
        addNewLine(4);
    }

    @Override
    public void preparePrint(DraftPrinter printer) {
        Resources resources = context.getResources();

        String localizedTitle = resources.getString(getDigitalPaymentTitleId());
        String localizedSubTitle = resources.getString(getDigitalPaymentDescriptionId());

        // Alignment is set before the header so the header, title and subtitle are centred;
        // printPreFooter switches back to left.
        addData(printer.setCenterAlignment());
        printHeader(printer);
        addNewLine();
        addData(printer.setDoubleHeightBold());
        addData(localizedTitle);
        // Resets size and weight so that only the title is enlarged.
        addData(printer.setSingleSizeAndNormalWeight());
        addNewLine();
        addNewLine();
        addData(localizedSubTitle);
        addNewLine();
        addNewLine();
        printToken(printer);
        printPreFooter(printer);
    }

    protected abstract void printToken(DraftPrinter printer);

    protected abstract int getDigitalPaymentTitleId();

    protected abstract int getDigitalPaymentDescriptionId();

    @Override
    protected String getNumber() {
        return "";
    }

    @Override
    public void setNumber(String number){
        //Ne uporablja se
    }

    @Override
    protected String getDocumentName() {
        return "";
    }

    @Override
    public boolean mustHandlePrintCounter() {
        return false;
    }

    public void setTokenValue(String tokenValue) {
        this.tokenValue = tokenValue;
    }

    protected String getTokenValue() {
        return tokenValue;
    }

    public void setLocalizedGrossTotal(String localizedGrossTotal) {
        this.localizedGrossTotal = localizedGrossTotal;
    }

}
