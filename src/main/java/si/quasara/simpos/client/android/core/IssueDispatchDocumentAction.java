/*
 * Action that issues a dispatch document for an order, which requires the order to have a
 * purchaser. Without one it shows an error dialog whose OK button opens the party search for a
 * result, with an extra asking for the dispatch document to be issued once a party is picked. The
 * caller's callback runs only when the document is issued directly.
 */
package si.quasara.simpos.client.android.core;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

import si.quasara.android.commons.Action;
import si.quasara.android.commons.gui.OkDialog;
import si.quasara.simpos.client.android.core.activity.AbstractOrderEditActivity;
import si.quasara.simpos.client.android.core.activity.SearchPartyActivity;
import si.quasara.simpos.client.android.data.order.ClosingDocumentType;
import si.quasara.simpos.client.android.data.order.Order;

public class IssueDispatchDocumentAction implements Action {

    private final Callback callback;
    private Activity activity;
    private Order order;


    public IssueDispatchDocumentAction(Activity activity, Order order, Callback callback) {
        this.activity = activity;
        this.order = order;
        this.callback = callback;
    }

    @Override
    public void execute() {
        // On this branch the dialog is shown and the method returns without calling the callback.
        if ( ! order.hasPurchaser()) {
            new OkDialog(
                    activity.getString(R.string.error),
                    activity.getString(R.string.select_customer_to_issue_dispatch_document),
                    true,
                    new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Intent intent = new Intent(activity, SearchPartyActivity.class);
                    intent.putExtra(
                            "perform_dispatch_document_issue_when_selected",
                            true);
                    activity.startActivityForResult(
                            intent,
                            AbstractOrderEditActivity.SELECT_PURCHASER_REQUEST_CODE);
                }
            }).show(activity);
        } else {
            // Closes, saves and prints the order as a dispatch document before the callback runs.
            OrderHelper.issueDocument(
                    activity,
                    order,
                    ClosingDocumentType.DISPATCH_DOCUMENT);
            callback.performAfter();
        }
    }

    @Override
    public String getName() {
        // The label comes from resources, so it follows the app's current language.
        return activity.getResources().getString(R.string.issue_dispatch_document);
    }

    public static interface Callback {
        public void performAfter();
    }
}
