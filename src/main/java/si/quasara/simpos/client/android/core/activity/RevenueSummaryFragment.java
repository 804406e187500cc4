/*
 * Revenue summary screen with a date interval chooser and a print button. On non-lite installs, a
 * tap first checks the chooser's start against the cloud keep window and shows a warning if it is
 * refused. Otherwise the tap goes on to the base report listener, which gets a ZReportDraftPrint
 * for the interval from getData and the display, print and export actions from getActions.
 * getDateTimeInterval turns the chooser's dates into a timestamp range and fills in open ends. It
 * is called fresh in each of these steps, so each step reads the chooser's current state.
 */
package si.quasara.simpos.client.android.core.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import si.quasara.android.commons.Action;
import si.quasara.android.commons.datetime.Date;
import si.quasara.android.commons.datetime.DateInterval;
import si.quasara.android.commons.datetime.DateTimeInterval;
import si.quasara.android.commons.datetime.DateUtils;
import si.quasara.android.commons.datetime.Timestamp;
import si.quasara.android.commons.gui.DateIntervalChooser;
import si.quasara.android.commons.gui.OkDialog;
import si.quasara.android.commons.gui.RoundedBackgroundDrawable;
import si.quasara.android.commons.printer.prints.ZReportDraftPrint;
import si.quasara.simpos.client.android.ApplicationHelper;
import si.quasara.simpos.client.android.cloud.CloudUtils;
import si.quasara.simpos.client.android.core.R;
import si.quasara.simpos.client.android.core.activity.print.SimposZReportPrintFactory;
import si.quasara.simpos.client.android.core.reports.DisplayRevenueSummaryAction;
import si.quasara.simpos.client.android.core.reports.ExportRevenueSummaryAction;
import si.quasara.simpos.client.android.core.reports.PrintRevenueSummaryReportAction;

public class RevenueSummaryFragment extends Fragment {

    private DateIntervalChooser dateIntervalChooser;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        final View rootView = inflater.inflate(R.layout.revenue_summary, container, false);

        final Button printButton = (Button)rootView.findViewById(R.id.print_revenue_summary_button);
        // The string is the tag passed to the base listener together with the activity.
        printButton.setOnClickListener(new AbstractReportButtonListener<ZReportDraftPrint>(getActivity(), "revenue_summary_action_dialog_tag") {
            @Override
            public void onClick(View v) {
                // Lite installs skip the cloud date check. For others the check uses the start of
                // the converted interval, so an empty start is tested as the keep-window start
                // plus 1 ms.
                if (!ApplicationHelper.isLite(RevenueSummaryFragment.this.requireContext()) && !CloudUtils.checkCloudDate(RevenueSummaryFragment.this.getContext(), RevenueSummaryFragment.this.getDateTimeInterval().getFromTimestamp().toJavaDate())) {

                    // The warning shows the keep-window start, formatted with the default date
                    // format.
                    final OkDialog okDialog = new OkDialog(RevenueSummaryFragment.this.getString(R.string.error),
                            RevenueSummaryFragment.this.getString(R.string.cloud_date_warning, SimpleDateFormat.getDateInstance().format(CloudUtils.getKeepIntervalFromDate())));
                    okDialog.show(RevenueSummaryFragment.this.getContext());
                } else {
                    // Only when the check passes or is skipped does control reach the base
                    // listener's report flow.
                    super.onClick(v);
                }
            }

            @Override
            public ZReportDraftPrint getData() {
                // Builds the summary print for the interval as it stands at click time.
                return SimposZReportPrintFactory.getSummaryReportPrint(RevenueSummaryFragment.this.getActivity(), RevenueSummaryFragment.this.getDateTimeInterval());
            }

            @Override
            public List<Action> getActions(ZReportDraftPrint data) {
                final List<Action> actions = new ArrayList<>();
                // Actions are added in the order display, print, export. The display and export
                // actions also get the fragment manager and the interval.
                actions.add(new DisplayRevenueSummaryAction(RevenueSummaryFragment.this.getActivity(), RevenueSummaryFragment.this.getActivity().getSupportFragmentManager(), data, RevenueSummaryFragment.this.getDateTimeInterval()));
                actions.add(new PrintRevenueSummaryReportAction(RevenueSummaryFragment.this.getActivity(), data));
                actions.add(new ExportRevenueSummaryAction(RevenueSummaryFragment.this.getActivity(), RevenueSummaryFragment.this.getActivity().getSupportFragmentManager(), data, RevenueSummaryFragment.this.getDateTimeInterval()));
                return  actions;
            }
        });

        // Assigned before the view is returned, so it is set before any click can call
        // getDateTimeInterval.
        dateIntervalChooser = rootView.findViewById(R.id.revenue_summary_date_interval_chooser);

        final RelativeLayout filterLayout = (RelativeLayout)rootView.findViewById(R.id.revenue_summary_filter_layout);
        // Gives the filter area a rounded background in the manager action color.
        filterLayout.setBackgroundDrawable(new RoundedBackgroundDrawable(getResources().getColor(R.color.manager_action_layout_background)));

        return rootView;
    }

    /**
     * Turns the chooser's dates into a timestamp range. A null start, or one identical to
     * Date.MIN_VALUE, becomes the keep-window start plus 1 ms; any other start becomes a timestamp
     * of that date. A null end becomes Timestamp.MAX_VALUE; any other end becomes the end of that
     * day. For example, a chooser with no start and a chosen end day yields the range from just
     * after the keep-window start to the close of that day.
     */
    private DateTimeInterval getDateTimeInterval() {

        final DateInterval dateInterval = dateIntervalChooser.getDateInterval();
        return new DateTimeInterval(
                (dateInterval.getFromDate() == null || dateInterval.getFromDate() == Date.MIN_VALUE) ? new Timestamp(DateUtils.addMiliseconds(CloudUtils.getKeepIntervalFromDate(),1)) : new Timestamp(dateInterval.getFromDate()),
                (dateInterval.getToDate() == null) ? Timestamp.MAX_VALUE : new Timestamp(DateUtils.getEndOfTheDay(dateInterval.getToDate().toJavaDate())));
    }
}
