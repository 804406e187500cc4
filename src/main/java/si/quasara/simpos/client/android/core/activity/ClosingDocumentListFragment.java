/*
 * Lists the orders closed in the current sales interval, at most LIMIT of them, and gives each row
 * the shared select listener from DocumentListFragment.
 */
package si.quasara.simpos.client.android.core.activity;

import android.app.Activity;
import android.view.View;
import android.widget.ArrayAdapter;

import java.util.Collections;
import java.util.List;

import si.quasara.simpos.client.android.data.SalesInterval;
import si.quasara.simpos.client.android.data.SalesIntervalManager;
import si.quasara.simpos.client.android.data.order.Order;

public class ClosingDocumentListFragment extends DocumentListFragment {

    /**
     * Cap passed to findClosed, so at most 40 rows appear even when more orders were closed in the
     * interval.
     */
    public static final int LIMIT = 40;

    public ClosingDocumentListFragment() {
        super();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    protected List<Order> getOrders() {
        SalesInterval salesInterval = SalesIntervalManager.getCurrent(getActivity());

        // Without a current sales interval there is nothing to show, so an empty list is returned
        // and no query is made.
        if (salesInterval == null) {
            return Collections.emptyList();
        }

        return orderEntityManagerProvider.getOrderEntityManager()
                .findClosed(salesInterval, LIMIT);
    }

    @Override
    protected ArrayAdapter<Order> getMyListAdapter(List<Order> orders) {
        return new ClosingDocumentListAdapter(this, getActivity(), android.R.id.text1, orders) {
            @Override
            public View.OnClickListener getOnItemClickListener(Order order, View view) {
                // The listener is an inner class of DocumentListFragment, so it is created on this
                // fragment to share its callback and last-clicked state.
                return (ClosingDocumentListFragment.this).new MyOrderSelectListener(order, view);
            }
        };
    }


}
