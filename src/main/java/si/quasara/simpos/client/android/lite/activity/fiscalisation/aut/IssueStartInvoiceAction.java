/*
 * Fixes the special receipt type to START for the inherited IssueSpecialInvoiceAction; getName
 * takes the label from that same type via getDocumentName and the context, so name and type always
 * agree.
 */
package si.quasara.simpos.client.android.lite.activity.fiscalisation.aut;

import android.content.Context;

import si.quasara.simpos.client.android.data.order.SpecialInvoiceType;

/**
 * Issues the start receipt (Startbeleg) of the Austrian RKSV.
 */
public class IssueStartInvoiceAction extends IssueSpecialInvoiceAction {

    public IssueStartInvoiceAction(Context context) {
        super(context);
    }

    @Override
    protected SpecialInvoiceType getSpecialInvoiceType() {
        return SpecialInvoiceType.START;
    }

    @Override
    public String getName() {
        return getSpecialInvoiceType().getDocumentName(getContext());
    }
}
