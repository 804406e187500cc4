/*
 * Lists the open orders fetched through the activity's OrderEntityManagerProvider. Each row shows
 * the creation timestamp, a service-point or order label, and the gross total. Tapping any of
 * these three texts selects that row's order.
 */
package si.quasara.simpos.client.android.core.activity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

import si.quasara.simpos.client.android.core.R;
import si.quasara.simpos.client.android.data.order.Order;

public class OrderListFragment extends DocumentListFragment {

    @Override
    protected List<Order> getOrders() {
        return orderEntityManagerProvider.getOrderEntityManager().findAllOpen();
    }

    @Override
    protected ArrayAdapter<Order> getMyListAdapter(List<Order> orders) {
        return new MyListAdapter(getActivity(), R.layout.order_list_line,
                android.R.id.text1, orders);
    }

    private class MyListAdapter extends ArrayAdapter<Order> {

        public MyListAdapter(Context context, int resource,
                             int textViewResourceId, List<Order> objects) {
            super(context, resource, textViewResourceId, objects);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled rows are reused as they are; a row is inflated only when there is none to
            // reuse.
            if (convertView == null) {
                LayoutInflater vi = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = vi.inflate(R.layout.order_list_line, null);
            }
            Order order = getItem(position);

            TextView dateText = (TextView) convertView.findViewById(R.id.order_list_date_timestamp_text);
            dateText.setText(order.getCreatedTimestampDisplayString(true));
            // A fresh listener is attached on every bind, so a recycled row selects the order it
            // now shows rather than the one it showed before.
            dateText.setOnClickListener(new MyOrderSelectListener(order, convertView));

            TextView servicePointText = (TextView) convertView.findViewById(R.id.order_list_service_point_text);
            // The label falls back in order: the service point's text if one is set, otherwise the
            // new-order string for a new order. Failing both, it is the order string plus the
            // number, e.g. number 42 gives that string followed by " 42".
            if (order.getServicePointInstance() == null) {
                if (order.isNew()) {
                    servicePointText.setText(getResources().getString(R.string.new_order));
                } else {
                    servicePointText.setText(getResources().getString(R.string.order) + " " + order.getNumber());
                }
            } else {
                servicePointText.setText(order.getServicePointInstance().toString());
            }
            servicePointText.setOnClickListener(new MyOrderSelectListener(order, convertView));

            TextView totalAmountText = (TextView) convertView.findViewById(R.id.order_list_total_amount_text);
            // The gross total is shown in its localized string form.
            totalAmountText.setText(order.getGrossTotal().toLocalizedString());
            totalAmountText.setOnClickListener(new MyOrderSelectListener(order, convertView));

            return convertView;
        }

    }
}
