/*
 * Turns each closed order into a list row showing its closing document number, closing time,
 * translated document type and rounded gross total, and strikes the number through when the order
 * is voided. The highlight is kept only on the row of the order the fragment last clicked. The
 * row's click listener comes from the subclass through getOnItemClickListener and is attached to
 * each of the four text views.
 */
package si.quasara.simpos.client.android.core.activity;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

import si.quasara.simpos.client.android.core.I18n;
import si.quasara.simpos.client.android.core.R;
import si.quasara.simpos.client.android.data.order.Order;

public abstract class ClosingDocumentListAdapter extends ArrayAdapter<Order> {

    /**
     * Read for the activity that supplies the inflater and for previouslyClickedOrder.
     */
    private DocumentListFragment listFragment;

    public ClosingDocumentListAdapter(DocumentListFragment listFragment, Context context, int textViewResourceId, List<Order> orders) {
        super(context, R.layout.closing_document_list_line, textViewResourceId, orders);
        this.listFragment = listFragment;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        // Recycled rows are reused as they are. Every field below and the highlight are set again,
        // so no value from an earlier order survives.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) listFragment.getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.closing_document_list_line, null);
        } else {
            view = convertView;
        }
        final Order order = getItem(position);
        // Rows for any other order go back to transparent, which clears a grey highlight a
        // recycled view may still carry; the row of the last clicked order keeps its current
        // background.
        if (!order.equals(listFragment.previouslyClickedOrder)) {
            view.setBackgroundColor(0);
        }

        // One listener is built per bind and set on all four text views, so a tap on any column of
        // the row has the same effect.
        View.OnClickListener onClickListener = getOnItemClickListener(order, view);

        TextView numberView = (TextView) view.findViewById(R.id.closing_document_list_number_text);
        numberView.setText(order.getClosingDocumentNumber().toFormattedString());
        numberView.setOnClickListener(onClickListener);

        TextView timestampView = (TextView) view.findViewById(R.id.closing_document_list_date_timestamp_text);
        timestampView.setText(order.getClosingTimestampDisplayString(true));
        timestampView.setOnClickListener(onClickListener);

        TextView typeView = (TextView) view.findViewById(R.id.closing_document_list_type_text);
        typeView.setText(I18n.i18n(getContext(), order.getClosingDocumentType()));
        typeView.setOnClickListener(onClickListener);

        TextView totalAmountView = (TextView) view.findViewById(R.id.closing_document_list_total_amount_text);
        totalAmountView.setText(order.getGrossTotal().round().toLocalizedString());
        totalAmountView.setOnClickListener(onClickListener);

        handleVoided(view, order, numberView);

        return view;
    }

    private void handleVoided(View view, Order order, TextView numberView) {
        if (order.isVoided()) {
            // The strike-through bit is set or cleared explicitly, leaving the other paint flags
            // alone, because a recycled view may still carry it from a voided order; e.g. flags
            // 0x1 become 0x11 when voided and go back to 0x1 otherwise.
            numberView.setPaintFlags(numberView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        } else {
            numberView.setPaintFlags(numberView.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
        }
    }

    protected abstract View.OnClickListener getOnItemClickListener(Order order, View convertView);
}
