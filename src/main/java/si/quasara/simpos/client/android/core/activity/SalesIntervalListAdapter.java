/*
 * ArrayAdapter that shows each sales interval as a row with its id, its short interval text and a
 * Z report button. The two text views share a click listener supplied by the subclass. The button
 * opens an ActionDialog offering display and print of that interval's Z report. The owning
 * ListFragment provides the inflater and the fragment manager, so rows can only be built and
 * tapped while it is attached to an activity.
 */
package si.quasara.simpos.client.android.core.activity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.fragment.app.ListFragment;

import java.util.ArrayList;
import java.util.List;

import si.quasara.android.commons.Action;
import si.quasara.android.commons.gui.ActionDialog;
import si.quasara.simpos.client.android.core.R;
import si.quasara.simpos.client.android.core.activity.print.DisplayZReportAction;
import si.quasara.simpos.client.android.core.activity.print.PrintZReportAction;
import si.quasara.simpos.client.android.data.SalesInterval;

public abstract class SalesIntervalListAdapter extends ArrayAdapter<SalesInterval> {

    private ListFragment listFragment;

    public SalesIntervalListAdapter(ListFragment listFragment, Context context, int textViewResourceId, List<SalesInterval> intervals) {
        // getView is overridden and inflates the row layout itself, so the base class's own row
        // creation is not used.
        super(context, R.layout.sales_interval_line, textViewResourceId, intervals);
        this.listFragment = listFragment;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View line = convertView;

        // A recycled row is reused. Every listener and text is set again below, so it never keeps
        // the previous interval's data or handlers.
        if(line == null) {
            LayoutInflater vi = (LayoutInflater)listFragment.getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflated with no parent, so the row's root layout params from XML are not applied.
            line = vi.inflate(R.layout.sales_interval_line, null);
        }

        final SalesInterval entity = getItem(position);

        // A subclass may return null, which leaves both texts without a click handler.
        final View.OnClickListener onClickListener = getOnItemClickListener(entity, line);

        final TextView idText = (TextView)line.findViewById(R.id.sales_interval_list_number_text);
        idText.setText(entity.getId().toString());
        idText.setOnClickListener(onClickListener);

        final TextView dateInterval = (TextView)line.findViewById(R.id.sales_interval_date_interval_text);
        dateInterval.setText(entity.getInterval().toShortString());
        dateInterval.setOnClickListener(onClickListener);

        final ImageButton printZReportButton = (ImageButton)line.findViewById(R.id.print_z_report_button);
        // The button is rebound on every getView, so a recycled row prints the interval it now
        // shows.
        setPrintZReportActionOnButton(printZReportButton, entity);

        return line;
    }

    /**
     * The entity is final so the listener can capture it. Each tap builds a new action list and
     * dialog.
     */
    private void setPrintZReportActionOnButton(ImageButton printZReportButton, final SalesInterval entity) {

        printZReportButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                final List<Action> actions = new ArrayList<Action>();
                // Actions are listed as display, then print, both for this row's interval.
                actions.add(new DisplayZReportAction(getContext(), listFragment.getActivity().getSupportFragmentManager(), entity));
                actions.add(new PrintZReportAction(getContext(), entity));

                final ActionDialog actionDialog = new ActionDialog();
                actionDialog.setActions(actions).show(listFragment.getActivity().getSupportFragmentManager(), "z_report_action_dialog_tag");
            }
        });
    }

    /**
     * Receives the row view as well, so a subclass can act on the whole line.
     */
    protected abstract View.OnClickListener getOnItemClickListener(SalesInterval entity, View line);
}
