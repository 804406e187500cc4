/*
 * Searchable archive of invoices and representation documents. Nothing loads until the search
 * button is pressed; both document types are then fetched for the chosen date range and search
 * text and shown in one sorted list. Tapping a row opens an action dialog whose actions depend on
 * the document type, such as printing, displaying, changing payment or voiding. Each action's
 * callback reloads either that single row or the whole list. The date range falls back to the
 * cloud keep interval when no start date is chosen, and outside the lite application a start date
 * that fails CloudUtils.checkCloudDate shows a warning instead of a search.
 */
package si.quasara.simpos.client.android.core.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import si.quasara.android.commons.Action;
import si.quasara.android.commons.datetime.Date;
import si.quasara.android.commons.datetime.DateInterval;
import si.quasara.android.commons.datetime.DateTimeInterval;
import si.quasara.android.commons.datetime.DateUtils;
import si.quasara.android.commons.datetime.Timestamp;
import si.quasara.android.commons.gui.ActionDialog;
import si.quasara.android.commons.gui.DateIntervalChooser;
import si.quasara.android.commons.gui.OkDialog;
import si.quasara.android.commons.gui.RoundedBackgroundDrawable;
import si.quasara.simpos.client.android.ApplicationHelper;
import si.quasara.simpos.client.android.cloud.CloudUtils;
import si.quasara.simpos.client.android.core.ChangePaymentAction;
import si.quasara.simpos.client.android.core.OrderHelperActionCallback;
import si.quasara.simpos.client.android.core.R;
import si.quasara.simpos.client.android.core.VoidInvoiceAction;
import si.quasara.simpos.client.android.core.VoidSalesDocumentAction;
import si.quasara.simpos.client.android.core.activity.print.DisplayInvoiceAction;
import si.quasara.simpos.client.android.core.activity.print.PrintInvoiceAction;
import si.quasara.simpos.client.android.core.activity.print.PrintSalesDocumentAction;
import si.quasara.simpos.client.android.data.order.ClosingDocumentType;
import si.quasara.simpos.client.android.data.order.Order;
import si.quasara.simpos.client.android.db.OrderEntityManagerFilter;
import si.quasara.simpos.client.android.db.PaymentMethodEntityManager;

public class InvoicesFragment extends DocumentListFragment {

    /**
     * Created in onAttach and used only to count payment methods when deciding whether to offer a
     * payment change.
     */
    private PaymentMethodEntityManager paymentMethodEntityManager;
    private TextView searchTextView;
    private Button searchButton;
    private DateIntervalChooser dateIntervalChooser;


    @Override
    public void onAttach(Activity activity) {
        // Set up before the superclass attach, so it exists before any list is built.
        paymentMethodEntityManager = new PaymentMethodEntityManager(getActivity());
        super.onAttach(activity);
    }

    @Override
    protected boolean loadOnInit() {
        // The list starts empty; refreshList runs from the search button and after some row
        // actions.
        return false;
    }

    @Override
    protected List<Order> getOrders() {
        // Search text and date range are read from the views at call time, so each refresh uses
        // the current filter.
        String searchText = searchTextView.getText().toString();
        List<Order> invoices = orderEntityManagerProvider.getOrderEntityManager().findAll(
                new OrderEntityManagerFilter(ClosingDocumentType.INVOICE, getDateTimeInterval(), searchText)
        );

        // Representation documents are appended after the invoices; refreshList then sorts the
        // combined list, so the final order comes from Order's natural ordering and not from this
        // concatenation.
        invoices.addAll(
                orderEntityManagerProvider.getOrderEntityManager().findAll(
                        new OrderEntityManagerFilter(ClosingDocumentType.REPRESENTATION, getDateTimeInterval(), searchText)
                )
        );

        return invoices;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == ChangePaymentAction.CHECKOUT_ACTIVITY_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            // The row position comes in the extra set by startCheckoutActivity below; a missing
            // extra gives 0, the first row. Only that one row is reloaded.
            Order order = orderListAdapter.getItem(data.getIntExtra("order_list_position", 0));
            refreshInList(order);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected ArrayAdapter<Order> getMyListAdapter(List<Order> orders) {
        return new ClosingDocumentListAdapter(this, getActivity(), android.R.id.text1, orders) {
            @Override
            protected View.OnClickListener getOnItemClickListener(final Order order, View convertView) {
                return new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        List<Action> actions = new ArrayList<>();

                        // A new action list is built on each tap, so the payment method count and
                        // order state are read at that moment; types other than INVOICE and
                        // REPRESENTATION get no actions.
                        switch (order.getClosingDocumentType()) {
                            case INVOICE:
                                // Printing gets a callback that reloads this order's row whenever
                                // it reports a refresh.
                                actions.add(
                                        new PrintInvoiceAction(
                                                getActivity(),
                                                order,
                                                true,
                                                new RefreshInListCallback() {
                                                    @Override
                                                    public void refresh() {
                                                        refreshInList(order);
                                                    }
                                                }
                                        )
                                );
                                actions.add(
                                        new DisplayInvoiceAction(
                                                getActivity(),
                                                getActivity().getSupportFragmentManager(),
                                                order
                                        )
                                );
                                // Offered whenever the count is not exactly one, e.g. two methods
                                // offer it and a single method hides it; zero methods also offer
                                // it.
                                if (!hasSinglePaymentMethod()) {
                                    actions.add(new ChangePaymentAction(getActivity(), order) {
                                        @Override
                                        public void startCheckoutActivity(Intent intent) {
                                            // The adapter position goes along so that
                                            // onActivityResult can find the same row when the
                                            // checkout activity returns.
                                            intent.putExtra(
                                                    "order_list_position",
                                                    orderListAdapter.getPosition(order)
                                            );
                                            // Started from the fragment, so the result is
                                            // delivered to this fragment's onActivityResult.
                                            InvoicesFragment.this.startActivityForResult(
                                                    intent,
                                                    CHECKOUT_ACTIVITY_REQUEST_CODE
                                            );
                                        }
                                    });
                                }
                                actions.add(new VoidInvoiceAction(
                                        getActivity(),
                                        order,
                                        new OrderHelperActionCallback() {
                                            @Override
                                            public void onSucceeded(Order voidedOrder) {
                                                // A voided invoice reloads the whole list, not one
                                                // row.
                                                refreshList();
                                            }

                                            @Override
                                            public void onError(Order voidedOrder, String message) {
                                                // A failure only shows the message; the list is not
                                                // refreshed.
                                                new OkDialog(
                                                        getContext().getString(R.string.error),
                                                        message,
                                                        true,
                                                        new DialogInterface.OnClickListener() {
                                                            @Override
                                                            public void onClick(DialogInterface dialog, int which) {
                                                                //do nothing merely dismiss dialog
                                                            }
                                                        }
                                                ).show(getContext());
                                            }
                                        }
                                ));
                                break;

                            case REPRESENTATION:
                                actions.add(new PrintSalesDocumentAction(
                                        getActivity(),
                                        order
                                ));
                                actions.add(new VoidSalesDocumentAction(
                                        getContext(),
                                        order,
                                        new OrderHelperActionCallback() {
                                            @Override
                                            public void onSucceeded(Order voidedOrder) {
                                                // A voided representation reloads just its own row,
                                                // and a failed void does the same.
                                                refreshInList(order);
                                            }

                                            @Override
                                            public void onError(Order voidedOrder, String message) {
                                                refreshInList(order);
                                            }
                                        }
                                ));
                                break;

                            default:
                                break;
                        }

                        // The dialog is shown even when the list has no actions.
                        new ActionDialog()
                                .setActions(actions)
                                .show(getActivity().getSupportFragmentManager(), "invoices_edit_fragment_dialog");
                    }
                };
            }

        };
    }

    private boolean hasSinglePaymentMethod() {
        // True only for exactly one stored payment method.
        return paymentMethodEntityManager.findAll().size() == 1;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.invoices, container, false);

        searchTextView = (TextView) view.findViewById(R.id.invoice_search_edit_text);
        searchButton = (Button) view.findViewById(R.id.search_invoices_button);
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The lite check comes first and short-circuits, so the lite application searches
                // without the cloud date check; otherwise a start date that fails checkCloudDate
                // shows a warning with the keep-interval date and no search runs.
                if (!ApplicationHelper.isLite(requireContext()) && !CloudUtils.checkCloudDate(getContext(), getDateTimeInterval().getFromTimestamp().toJavaDate())) {
                    new OkDialog(getString(R.string.error), getString(R.string.cloud_date_warning, SimpleDateFormat.getDateInstance().format(CloudUtils.getKeepIntervalFromDate()))).show(getContext());
                } else {
                    refreshList();
                }
            }
        });

        dateIntervalChooser = (DateIntervalChooser) view.findViewById(R.id.issued_date_interval_chooser);
        RelativeLayout layout = (RelativeLayout) view.findViewById(R.id.invoices_filter_layout);
        // Gives the filter area a rounded background in the manager action colour.
        layout.setBackgroundDrawable(new RoundedBackgroundDrawable(getResources().getColor(R.color.manager_action_layout_background)));

        return view;
    }

    private DateTimeInterval getDateTimeInterval() {
        DateInterval dateInterval = dateIntervalChooser.getDateInterval();
        // A missing or minimum start date becomes one millisecond after the cloud keep-interval
        // date, and a missing end date becomes Timestamp.MAX_VALUE. A chosen end date is moved to
        // the end of that day, so orders later on the end day are still included.
        return new DateTimeInterval(
                (dateInterval.getFromDate() == null || dateInterval.getFromDate() == Date.MIN_VALUE)
                        ? new Timestamp(DateUtils.addMiliseconds(CloudUtils.getKeepIntervalFromDate(), 1))
                        : new Timestamp(dateInterval.getFromDate()),
                dateInterval.getToDate() == null ? Timestamp.MAX_VALUE : new Timestamp(DateUtils.getEndOfTheDay(dateInterval.getToDate().toJavaDate()))
        );
    }
}
