/*
 * Base list fragment that gets orders from a subclass, sorts them, shows them through a subclass
 * adapter and tracks which row was clicked last. The host context must provide both the selection
 * callback and the entity manager provider. refreshList rebuilds the whole adapter, while
 * refreshInList reloads one order and keeps its position.
 */
package si.quasara.simpos.client.android.core.activity;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;

import androidx.fragment.app.ListFragment;

import java.util.Collections;
import java.util.List;

import si.quasara.simpos.client.android.data.order.Order;

public abstract class DocumentListFragment extends ListFragment {

    ArrayAdapter<Order> orderListAdapter;
    protected OrderEntityManagerProvider orderEntityManagerProvider;
    OnOrderSelectedListener callback;
    private View previouslyClickedView;
    /**
     * Package-visible so that adapters can keep the highlight on this order's row when views are
     * rebound.
     */
    Order previouslyClickedOrder;

    public DocumentListFragment() {
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // Both casts must succeed; a host that lacks either interface fails on attach, with a
            // message naming both.
            callback = (OnOrderSelectedListener) context;
            orderEntityManagerProvider = (OrderEntityManagerProvider) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement OnOrderSelectedListener and OrderEntityManagerProvider");
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        if (loadOnInit()) {
            // A subclass whose loadOnInit returns false has no adapter until it calls refreshList
            // itself.
            refreshList();
        }

        getListView().setScrollbarFadingEnabled(false);
    }

    protected boolean loadOnInit() {
        return true;
    }

    public void refreshInList(Order order) {
        // The position is read before removal, so the reloaded order, fetched again by id, goes
        // back into the same slot.
        int position = orderListAdapter.getPosition(order);
        orderListAdapter.remove(order);
        orderListAdapter.insert(
                orderEntityManagerProvider.getOrderEntityManager().load(order.getId()),
                position
        );
        orderListAdapter.notifyDataSetChanged();
    }

    public void refreshList() {
        List<Order> orders = getOrders();
        // Sorted by Order's natural ordering; a new adapter then replaces the old one, and
        // refreshInList works on whichever adapter this created last.
        Collections.sort(orders);
        orderListAdapter = getMyListAdapter(orders);
        setListAdapter(orderListAdapter);
    }

    protected abstract ArrayAdapter<Order> getMyListAdapter(List<Order> orders);

    class MyOrderSelectListener implements View.OnClickListener {

        private Order order;
        private View mainView;

        public MyOrderSelectListener(Order order, View view) {
            this.order = order;
            this.mainView = view;
        }

        @Override
        public void onClick(View v) {
            // Views are recycled, so the same view can show another order. The callback fires
            // unless both the view and the order match the last click, e.g. tapping the same row
            // twice notifies once.
            if (previouslyClickedView == null || !previouslyClickedView.equals(mainView)
                    || !order.equals(previouslyClickedOrder)) {
                callback.onOrderSelected(order);
                setBackgroundColorAsSelected();
            }
            previouslyClickedView = mainView;
            previouslyClickedOrder = order;
        }

        private void setBackgroundColorAsSelected() {
            // Grey at alpha 70 of 255; the previous row is cleared only when it is a different
            // view.
            int COLOR_GREY = Color.argb(70, 220, 220, 220);
            this.mainView.setBackgroundColor(COLOR_GREY);
            if (previouslyClickedView != null && previouslyClickedView != mainView) {
                previouslyClickedView.setBackgroundColor(0);
            }
        }
    }

    protected abstract List<Order> getOrders();
}
