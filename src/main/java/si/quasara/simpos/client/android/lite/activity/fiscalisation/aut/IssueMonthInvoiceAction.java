/*
 * Fixes the special receipt type to MONTH for the inherited IssueSpecialInvoiceAction; getName
 * takes the label from that same type via getDocumentName and the context, so name and type always
 * agree.
 */
package si.quasara.simpos.client.android.lite.activity.fiscalisation.aut;

import android.content.Context;

import si.quasara.simpos.client.android.data.order.SpecialInvoiceType;

/**
 * Issues the month receipt (Monatsbeleg) of the Austrian RKSV.
 */
public class IssueMonthInvoiceAction extends IssueSpecialInvoiceAction {

    public IssueMonthInvoiceAction(Context context) {
        super(context);
    }

    @Override
    protected SpecialInvoiceType getSpecialInvoiceType() {
        return SpecialInvoiceType.MONTH;
    }

    @Override
    public String getName() {
        return getSpecialInvoiceType().getDocumentName(getContext());
    }
}
