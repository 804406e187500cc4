/*
 * Fixes the special receipt type to CLOSE for the inherited IssueSpecialInvoiceAction; getName
 * reads the label from that same type via getDocumentName and the action's context, so name and
 * type always agree.
 */
package si.quasara.simpos.client.android.lite.activity.fiscalisation.aut;

import android.content.Context;

import si.quasara.simpos.client.android.data.order.SpecialInvoiceType;

/**
 * Issues the close receipt (Schlussbeleg) of the Austrian RKSV.
 */
public class IssueCloseInvoiceAction extends IssueSpecialInvoiceAction {

    public IssueCloseInvoiceAction(Context context) {
        super(context);
    }

    @Override
    protected SpecialInvoiceType getSpecialInvoiceType() {
        return SpecialInvoiceType.CLOSE;
    }

    @Override
    public String getName() {
        return getSpecialInvoiceType().getDocumentName(getContext());
    }
}
