/*
 * Fixes the special receipt type to SUM for the inherited IssueSpecialInvoiceAction; getName takes
 * the label from that same type via getDocumentName and the context, so name and type always
 * agree.
 */
package si.quasara.simpos.client.android.lite.activity.fiscalisation.aut;

import android.content.Context;

import si.quasara.simpos.client.android.data.order.SpecialInvoiceType;

/**
 * Issues the sum receipt (a Nullbeleg) of the Austrian RKSV.
 */
public class IssueSumInvoiceAction extends IssueSpecialInvoiceAction {

    public IssueSumInvoiceAction(Context context) {
        super(context);
    }

    @Override
    protected SpecialInvoiceType getSpecialInvoiceType() {
        return SpecialInvoiceType.SUM;
    }

    @Override
    public String getName() {
        return getSpecialInvoiceType().getDocumentName(getContext());
    }
}
