/*
 * Action that issues a representation document for an order without any purchaser check, then
 * notifies the caller through its callback.
 */
package si.quasara.simpos.client.android.core;

import android.app.Activity;

import si.quasara.android.commons.Action;
import si.quasara.simpos.client.android.data.order.ClosingDocumentType;
import si.quasara.simpos.client.android.data.order.Order;

public class IssueRepresentationAction implements Action {

    private final Callback callback;
    private Activity activity;
    private Order order;


    public IssueRepresentationAction(Activity activity, Order order, Callback callback) {
        this.activity = activity;
        this.order = order;
        this.callback = callback;
    }

    @Override
    public void execute() {
        // OrderHelper.issueDocument throws AssertionError if the order is already closed, and
        // performAfter is then not reached.
        OrderHelper.issueDocument(
                activity,
                order,
                ClosingDocumentType.REPRESENTATION);
        callback.performAfter();
    }

    @Override
    public String getName() {
        return activity.getResources().getString(R.string.issue_representation);
    }

    public static interface Callback {
        public void performAfter();
    }
}
