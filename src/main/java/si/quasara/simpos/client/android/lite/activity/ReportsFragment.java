/*
 * Shows the reports screen, where a date interval chooser and a set of buttons turn the chosen
 * interval into exports, on-screen reports, prints and file exports. onCreateView inflates the
 * layout, keeps the chooser in a field and wires each button. getDateTimeInterval reads that field
 * at click time, so every report uses whatever interval is set when its button is pressed. Brand
 * checks from Branding decide which export buttons appear and which export activity starts, and a
 * device check limits the invoice actions.
 */
package si.quasara.simpos.client.android.lite.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

import si.quasara.android.commons.Action;
import si.quasara.android.commons.DeviceHelper;
import si.quasara.android.commons.datetime.DateInterval;
import si.quasara.android.commons.datetime.DateTimeInterval;
import si.quasara.android.commons.datetime.DateUtils;
import si.quasara.android.commons.datetime.Timestamp;
import si.quasara.android.commons.gui.ActionDialog;
import si.quasara.android.commons.gui.DateIntervalChooser;
import si.quasara.android.commons.gui.RoundedBackgroundDrawable;
import si.quasara.android.commons.printer.prints.ZReportDraftPrint;
import si.quasara.simpos.client.android.Branding;
import si.quasara.simpos.client.android.core.activity.AbstractReportButtonListener;
import si.quasara.simpos.client.android.core.activity.print.DisplayAllInvoicesAction;
import si.quasara.simpos.client.android.core.activity.print.ExportAllInvoicesAction;
import si.quasara.simpos.client.android.core.activity.print.PrintAllInvoicesAction;
import si.quasara.simpos.client.android.core.activity.print.SimposZReportPrintFactory;
import si.quasara.simpos.client.android.core.reports.DisplayRevenueSummaryAction;
import si.quasara.simpos.client.android.core.reports.ExportRevenueSummaryAction;
import si.quasara.simpos.client.android.core.reports.PrintRevenueSummaryReportAction;
import si.quasara.simpos.client.android.lite.R;
import si.quasara.simpos.client.android.lite.activity.fiscalisation.aut.dep.DepExportActivity;
import si.quasara.simpos.client.android.lite.durs.Zdavp2FExportFileActivity;
import si.quasara.simpos.client.android.lite.reports.DisplayInvoicePrintEventsAction;
import si.quasara.simpos.client.android.lite.reports.DisplayPrintReportByUsersAction;
import si.quasara.simpos.client.android.lite.reports.DisplayReportByProductsAction;
import si.quasara.simpos.client.android.lite.reports.ExportInvoicePrintEventsAction;
import si.quasara.simpos.client.android.lite.reports.ExportPrintReportByProductsAction;
import si.quasara.simpos.client.android.lite.reports.ExportPrintReportByUsersAction;
import si.quasara.simpos.client.android.lite.reports.InvoicePrintEventsReportData;
import si.quasara.simpos.client.android.lite.reports.PrintInvoicePrintEventsReportAction;
import si.quasara.simpos.client.android.lite.reports.PrintReportByProductsAction;
import si.quasara.simpos.client.android.lite.reports.PrintReportByUsersAction;
import si.quasara.simpos.client.android.lite.reports.ReportByProductsData;
import si.quasara.simpos.client.android.lite.reports.ReportByUsersData;
import si.quasara.simpos.client.android.lite.salesjournal.SalesJournalExportFileActivity;

public class ReportsFragment extends Fragment {

    /**
     * Set in onCreateView and read by getDateTimeInterval from every click handler, so no handler
     * may run before the view has been created.
     */
    private DateIntervalChooser dateIntervalChooser;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View reportsView = inflater.inflate(R.layout.reports, container, false);
        // Captured once so the anonymous listeners below can build intents and actions with the
        // activity the view was created for.
        final Activity activity = getActivity();
        dateIntervalChooser = (DateIntervalChooser) reportsView.findViewById(R.id.reports_date_interval_chooser);

        ((LinearLayout) reportsView.findViewById(R.id.reports_filter_layout)).setBackgroundDrawable(new RoundedBackgroundDrawable(getResources().getColor(R.color.manager_action_layout_background)));
        Button fursExportButton = (Button) reportsView.findViewById(R.id.zdavp2f_export_button);
        // Starts an export activity and hands it the interval chosen at the moment of the click
        // under the "export_date_interval" extra.
        fursExportButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = getIntent();
                intent.putExtra("export_date_interval", getDateTimeInterval());
                startActivity(intent);
            }

            private Intent getIntent() {
                // The micropos brand goes to the sales journal export, and every other brand goes
                // to the Zdavp2F export.
                if (Branding.getBrand().isMicropos()) {
                    return new Intent(activity, SalesJournalExportFileActivity.class);
                } else {
                    return new Intent(activity, Zdavp2FExportFileActivity.class);
                }
            }
        }); fursExportButton.setVisibility(shouldFursExportBeVisible() ? View.VISIBLE : View.GONE);
        Button depExportButton = (Button) reportsView.findViewById(R.id.dep_export_button);
        // The DEP export button is shown only for the micropos brand and is gone for all others.
        depExportButton.setVisibility(!Branding.getBrand().isMicropos() ? View.GONE : View.VISIBLE);
        depExportButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, DepExportActivity.class);
                intent.putExtra("export_date_interval", getDateTimeInterval());
                startActivity(intent);
            }
        });

        ((Button) reportsView.findViewById(R.id.report_by_products_button)).setOnClickListener(new AbstractReportButtonListener<ReportByProductsData>(getActivity(), "report_by_products_action_dialog_tag") {

            @Override
            public ReportByProductsData getData() {
                // Builds the product report data for the interval read now, so a later change of
                // the chooser needs a new click to take effect.
                return new ReportByProductsData(activity, getDateTimeInterval());
            }

            @Override
            public List<Action> getActions(ReportByProductsData data) {
                List<Action> actions = new ArrayList<Action>();
                // The three actions are display, print and export, and this list order is the
                // order handed to the listener base class.
                actions.add(new DisplayReportByProductsAction(ReportsFragment.this.getActivity(), ReportsFragment.this.getActivity().getSupportFragmentManager(), data));
                actions.add(new PrintReportByProductsAction(activity, data));
                actions.add(new ExportPrintReportByProductsAction(ReportsFragment.this.getActivity(), ReportsFragment.this.getActivity().getSupportFragmentManager(), data));
                return actions;
            }
        });

        ((Button) reportsView.findViewById(R.id.report_by_users_button)).setOnClickListener(new AbstractReportButtonListener<ReportByUsersData>(getActivity(), "report_by_users_action_dialog_tag") {

            @Override
            public ReportByUsersData getData() {
                // Same pattern as the product report, with data grouped by users.
                return new ReportByUsersData(activity, getDateTimeInterval());
            }

            @Override
            public List<Action> getActions(ReportByUsersData data) {
                List<Action> actions = new ArrayList<Action>();
                actions.add(new DisplayPrintReportByUsersAction(ReportsFragment.this.getActivity(), ReportsFragment.this.getActivity().getSupportFragmentManager(), data));
                actions.add(new PrintReportByUsersAction(activity, data));
                actions.add(new ExportPrintReportByUsersAction(ReportsFragment.this.getActivity(), ReportsFragment.this.getActivity().getSupportFragmentManager(), data));
                return actions;
            }
        });

        ((Button) reportsView.findViewById(R.id.revenue_summary_button)).setOnClickListener(new AbstractReportButtonListener<ZReportDraftPrint>(getActivity(), "revenue_summary_action_dialog_tag") {

            @Override
            public ZReportDraftPrint getData() {
                // The summary print itself is the data object here, built by the factory for the
                // current interval.
                return SimposZReportPrintFactory.getSummaryReportPrint(activity, getDateTimeInterval());
            }

            @Override
            public List<Action> getActions(ZReportDraftPrint zReportDraftPrint) {
                List<Action> actions = new ArrayList<Action>();
                // The display and export actions read the chooser again instead of reusing the
                // interval given to getData, so they see the chooser's value at the time
                // getActions runs.
                actions.add(new DisplayRevenueSummaryAction(activity, ReportsFragment.this.getActivity().getSupportFragmentManager(), zReportDraftPrint, getDateTimeInterval()));
                actions.add(new PrintRevenueSummaryReportAction(activity, zReportDraftPrint));
                actions.add(new ExportRevenueSummaryAction(activity, ReportsFragment.this.getActivity().getSupportFragmentManager(), zReportDraftPrint, getDateTimeInterval()));
                return actions;
            }
        });

        ((Button) reportsView.findViewById(R.id.print_all_invoices_button)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Built directly rather than through the report listener, because these actions
                // take only the interval and share no prepared data.
                List<Action> actions = new ArrayList<Action>();
                actions.add(new DisplayAllInvoicesAction(activity, getActivity().getSupportFragmentManager(), getDateTimeInterval()));
                actions.add(new ExportAllInvoicesAction(activity, getActivity().getSupportFragmentManager(), getDateTimeInterval()));
                // The print action is left out on JePower and CHD6800 devices, so there the dialog
                // offers only display and export.
                if(!DeviceHelper.isJePower() && !DeviceHelper.isCHD6800()) {
                    actions.add(new PrintAllInvoicesAction(activity, getDateTimeInterval()));
                }
                // The dialog is shown under a fixed fragment tag through the activity's support
                // fragment manager.
                new ActionDialog().setActions(actions).show(getActivity().getSupportFragmentManager(), "report_by_products_action_dialog_tag");
            }
        });

        ((Button) reportsView.findViewById(R.id.invoice_print_events_report_button)).setOnClickListener(new AbstractReportButtonListener<InvoicePrintEventsReportData>(getActivity(), "invoice_print_events_report") {
            @Override
            public InvoicePrintEventsReportData getData() {
                // Builds the print events data for the interval read now.
                return new InvoicePrintEventsReportData(activity, getDateTimeInterval());
            }

            @Override
            public List<Action> getActions(InvoicePrintEventsReportData data) {
                List<Action> actions = new ArrayList<Action>();
                actions.add(new DisplayInvoicePrintEventsAction(ReportsFragment.this.getActivity(), ReportsFragment.this.getActivity().getSupportFragmentManager(), data));
                actions.add(new PrintInvoicePrintEventsReportAction(activity, data));
                actions.add(new ExportInvoicePrintEventsAction(ReportsFragment.this.getActivity(), ReportsFragment.this.getActivity().getSupportFragmentManager(), data));
                return actions;
            }
        });

        return reportsView;
    }

    // FURS export is hidden for the Novum brand
    private boolean shouldFursExportBeVisible() {
        return !Branding.getBrand().isNovum();
    }

    /**
     * Turns the chooser's date-only interval into a timestamp interval with open ends filled in. A
     * missing from-date becomes Timestamp.MIN_VALUE, so the range has no lower bound. A missing
     * to-date becomes a no-argument Timestamp. A set to-date is moved to the end of that day, so
     * choosing 1 to 3 of a month includes all of day 3 rather than stopping at its start.
     */
    private DateTimeInterval getDateTimeInterval() {
        DateInterval dateInterval = dateIntervalChooser.getDateInterval();
        return new DateTimeInterval(dateInterval.getFromDate() == null ? Timestamp.MIN_VALUE : new Timestamp(dateInterval.getFromDate()),
                dateInterval.getToDate() == null ? new Timestamp() : new Timestamp(DateUtils.getEndOfTheDay(dateInterval.getToDate().toJavaDate())));
    }
}
