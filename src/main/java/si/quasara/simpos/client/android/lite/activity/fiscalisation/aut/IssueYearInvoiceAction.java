/*
 * Fixes the special receipt type to YEAR for the inherited IssueSpecialInvoiceAction; getName
 * takes the label from that same type via getDocumentName and the context, so name and type always
 * agree.
 */
package si.quasara.simpos.client.android.lite.activity.fiscalisation.aut;

import android.content.Context;

import si.quasara.simpos.client.android.data.order.SpecialInvoiceType;

/**
 * Issues the year receipt (Jahresbeleg) of the Austrian RKSV.
 */
public class IssueYearInvoiceAction extends IssueSpecialInvoiceAction {

    public IssueYearInvoiceAction(Context context) {
        super(context);
    }

    @Override
    protected SpecialInvoiceType getSpecialInvoiceType() {
        return SpecialInvoiceType.YEAR;
    }

    @Override
    public String getName() {
        return getSpecialInvoiceType().getDocumentName(getContext());
    }
}
