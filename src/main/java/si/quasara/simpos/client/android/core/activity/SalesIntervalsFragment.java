/*
 * List screen for searching sales intervals by date range. onAttach creates the entity manager
 * from the context. The search button applies the cloud keep-window check on non-lite installs. If
 * the check passes, or is skipped, doSearch queries intervals within the converted range and
 * installs a fresh adapter for the results. Rows get no item click action, so only each row's Z
 * report button reacts to taps.
 */
package si.quasara.simpos.client.android.core.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;

import androidx.fragment.app.ListFragment;

import java.text.SimpleDateFormat;
import java.util.List;

import si.quasara.android.commons.datetime.Date;
import si.quasara.android.commons.datetime.DateInterval;
import si.quasara.android.commons.datetime.DateTimeInterval;
import si.quasara.android.commons.datetime.DateUtils;
import si.quasara.android.commons.datetime.Timestamp;
import si.quasara.android.commons.gui.DateIntervalChooser;
import si.quasara.android.commons.gui.OkDialog;
import si.quasara.android.commons.gui.RoundedBackgroundDrawable;
import si.quasara.simpos.client.android.ApplicationHelper;
import si.quasara.simpos.client.android.cloud.CloudUtils;
import si.quasara.simpos.client.android.core.R;
import si.quasara.simpos.client.android.data.SalesInterval;
import si.quasara.simpos.client.android.db.SalesIntervalEntityManager;

public class SalesIntervalsFragment extends ListFragment {

    private Button searchButton;
    private DateIntervalChooser dateIntervalChooser;
    private SalesIntervalEntityManager salesIntervalEntityManager;

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        // Created on every attach, so the manager always belongs to the current context.
        salesIntervalEntityManager = new SalesIntervalEntityManager(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        final View rootView = inflater.inflate(R.layout.sales_intervals, container, false);

        searchButton = (Button)rootView.findViewById(R.id.search_sales_intervals_button);
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The same gate as the revenue summary. The interval is read from the chooser at
                // click time, and an empty start is tested as the keep-window start plus 1 ms.
                if (!ApplicationHelper.isLite(requireContext()) && !CloudUtils.checkCloudDate(getContext(), getDateTimeInterval().getFromTimestamp().toJavaDate())) {

                    final OkDialog okDialog = new OkDialog(SalesIntervalsFragment.this.getString(R.string.error),
                            SalesIntervalsFragment.this.getString(R.string.cloud_date_warning, SimpleDateFormat.getDateInstance().format(CloudUtils.getKeepIntervalFromDate())));
                    okDialog.show(getContext());
                } else {
                    // Searches only after the check passes or is skipped.
                    doSearch();
                }
            }
        });

        dateIntervalChooser = rootView.findViewById(R.id.sales_intervals_date_interval_chooser);

        final RelativeLayout filterLayout = (RelativeLayout)rootView.findViewById(R.id.sales_intervals_filter_layout);
        filterLayout.setBackgroundDrawable(new RoundedBackgroundDrawable(getResources().getColor(R.color.manager_action_layout_background)));

        return rootView;
    }

    private void doSearch() {
        // Results go to the adapter in the order the query returns, with no sorting here.
        final List<SalesInterval> salesIntervals = salesIntervalEntityManager.findAll(getDateTimeInterval());
        // Each search replaces the whole adapter instead of updating the old one.
        // android.R.id.text1 is passed only as the base ArrayAdapter's text view id.
        setListAdapter(new SalesIntervalListAdapter(SalesIntervalsFragment.this, getActivity(), android.R.id.text1, salesIntervals) {

            @Override
            protected View.OnClickListener getOnItemClickListener(final SalesInterval entity, View line) {
                // Returning null leaves the id and date texts without a click handler.
                return null;
            }
        });
    }

    /**
     * Same conversion as the revenue summary. A null start, or one identical to Date.MIN_VALUE,
     * becomes the keep-window start plus 1 ms; a null end becomes Timestamp.MAX_VALUE, and any
     * other end becomes the end of that day. For example, choosing only an end day searches from
     * just after the keep-window start to the close of that day.
     */
    private DateTimeInterval getDateTimeInterval() {

        final DateInterval dateInterval = dateIntervalChooser.getDateInterval();
        return new DateTimeInterval(
                (dateInterval.getFromDate() == null || dateInterval.getFromDate() == Date.MIN_VALUE) ? new Timestamp(DateUtils.addMiliseconds(CloudUtils.getKeepIntervalFromDate(),1)) : new Timestamp(dateInterval.getFromDate()),
                (dateInterval.getToDate() == null) ? Timestamp.MAX_VALUE : new Timestamp(DateUtils.getEndOfTheDay(dateInterval.getToDate().toJavaDate())));
    }
}
