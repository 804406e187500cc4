/*
 * Lets the cashier pay an order with one or more payment methods. updateView binds an order after
 * the view exists: it shows the total, fills the amount field and the payment list, and sets the
 * amount's allowed range. Tapping a payment method adds a payment through OrderHelper. The order
 * is then checked out if fully paid or overpaid in cash; a non-cash overpayment is undone;
 * otherwise the field is refilled with the rest still owed. Removing a row reverses a payment. The
 * order, list adapter and form are shared by the grid listener and the row buttons, and the
 * checkout itself is left to the hosting AbstractOrderCheckoutActivity.
 */
package si.quasara.simpos.client.android.core.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.math.BigDecimal;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

import si.quasara.android.commons.data.Money;
import si.quasara.android.commons.gui.OkDialog;
import si.quasara.android.commons.gui.OrientationProvider;
import si.quasara.android.commons.gui.PosGridAdapter;
import si.quasara.android.commons.gui.PosGridView;
import si.quasara.android.commons.gui.RoundedBackgroundDrawable;
import si.quasara.android.commons.i18n.I18n;
import si.quasara.simpos.client.android.core.OrderHelper;
import si.quasara.simpos.client.android.core.R;
import si.quasara.simpos.client.android.data.order.Order;
import si.quasara.simpos.client.android.data.payment.Payment;
import si.quasara.simpos.client.android.data.payment.PaymentMethod;
import si.quasara.simpos.client.android.data.payment.PaymentMethodType;
import si.quasara.simpos.client.android.db.PaymentMethodEntityManager;

import ua.org.pritavia.zvalidations.Field;
import ua.org.pritavia.zvalidations.Form;
import ua.org.pritavia.zvalidations.validations.InDecimalRange;
import ua.org.pritavia.zvalidations.validations.IsBigDecimal;
import ua.org.pritavia.zvalidations.validations.NotEmpty;

public class OrderCheckoutFragment extends Fragment {

    /**
     * Stays null until updateView runs; the click handlers read it, so they expect updateView to
     * have bound an order first.
     */
    private Order orderInstance;

    private TextView toPayAmountText;

    private TextView paymentAmountCurrencyText;

    private EditText paymentAmountEditText;

    private ListView paymentsListView;

    private PosGridView paymentMethodsGrid;

    /**
     * Built over a copy of the order's payments, so each add or remove must be applied to both the
     * order and this adapter.
     */
    private PaymentLineArrayAdapter listAdapter;

    private List<PaymentMethod> paymentMethods;

    /**
     * Holds the amount field's validators. initValidations rebuilds it whenever the unpaid amount
     * changes.
     */
    private Form formValidation;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Loaded before the grid adapter is created, because fillList returns this list and
        // getPaymentMethod searches it.
        loadPaymentMethods();

        formValidation = new Form(getActivity());

        View v = inflater.inflate(R.layout.order_checkout_fragment, container, false);

        // In landscape the to-pay line is hidden.
        if (!OrientationProvider.isPortrait(getActivity())) {
            v.findViewById(R.id.to_pay_line_layout).setVisibility(View.GONE);
        }

        toPayAmountText = (TextView) v.findViewById(R.id.to_pay_amount);
        paymentAmountCurrencyText = (TextView) v.findViewById(R.id.payment_amount_currency);
        paymentAmountEditText = (EditText) v.findViewById(R.id.payment_amount);
        paymentsListView = (ListView) v.findViewById(R.id.order_payments_list);
        paymentMethodsGrid = (PosGridView) v.findViewById(R.id.payment_methods_grid);

        LinearLayout layout = (LinearLayout) v.findViewById(R.id.select_payment_layout);
        layout.setBackgroundDrawable(new RoundedBackgroundDrawable(getResources()
                .getColor(R.color.select_payment_panel_backgroud)));

        paymentMethodsGrid.setAdapter(new PosGridAdapter<PaymentMethod>(getActivity()) {

            @Override
            public List<PaymentMethod> fillList() {
                return paymentMethods;
            }
        });

        paymentMethodsGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public synchronized void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                final AbstractOrderCheckoutActivity activity = (AbstractOrderCheckoutActivity) getActivity();

                if (activity.isCheckoutInProgress()) {
                    return;
                }

                // The grid's item id must equal a payment method's id; otherwise the lookup throws
                // IllegalStateException.
                final PaymentMethod paymentMethod = getPaymentMethod(id);

                // If the amount field fails the range, not-empty or decimal check, the tap does
                // nothing further.
                if (formValidation.isValid()) {
                    // A method limited to the original invoice is refused once the order has any
                    // payment. If the order has no purchaser yet, the activity is asked to select
                    // one for that method.
                    if (paymentMethod.getType().isOnlyApplicableToOriginalInvoice() &&
                            !orderInstance.getPayments().isEmpty()) {
                        OkDialog d = new OkDialog(
                                getString(R.string.select_payment_type),
                                getString(R.string.only_one_payment_per_invoice));
                        d.show(activity);
                    } else if (paymentMethod.getType().isOnlyApplicableToOriginalInvoice() &&
                            !orderInstance.hasPurchaser()) {
                        activity.selectPurchaser(paymentMethod);
                    } else {
                        Payment p;
                        try {
                            // A method with a fixed non-zero value pays that value; otherwise the
                            // typed amount is used.
                            final Money paymentValue = getPaymentValue(paymentMethod);
                            p = OrderHelper.addPayment(orderInstance, paymentMethod, paymentValue);
                            listAdapter.add(p);
                            listAdapter.notifyDataSetChanged();
                        } catch (ParseException e) {
                            // The form check above has already required a decimal, and any parse
                            // failure left is rethrown unchecked.
                            throw new RuntimeException(e);
                        }

                        final Money stillToPay = orderInstance.getUnpaidAmount();
                        // && binds tighter than ||, so this reads zero OR (negative AND cash).
                        // Example: total 10, cash 15 gives unpaid -5, and checkout goes ahead; a
                        // card payment of 15 goes to the branch below instead.
                        if (stillToPay.isZero() || stillToPay.isNegative() &&
                                paymentMethod.getType() == PaymentMethodType.CASH) {
                            activity.checkoutOrder(view);
                        } else {
                            // Overpaying with a non-cash method shows a dialog and takes the new
                            // payment off the order and the list.
                            if (stillToPay.isNegative() && paymentMethod.getType() != PaymentMethodType.CASH) {
                                // Shows the dialog, then takes the payment off both the order and
                                // the list, leaving the order as it was before the tap.
                                OkDialog d = new OkDialog(getString(R.string.payment_bigger_than_total_title),
                                        getString(R.string.payment_bigger_than_total_message));
                                d.show(activity);
                                orderInstance.removePayment(p);
                                listAdapter.remove(p);
                                listAdapter.notifyDataSetChanged();
                            } else {
                                // Partial payment example: total 10, card 4 leaves unpaid 6. The
                                // range is rebuilt to 0..6 and the field is prefilled with 6 for
                                // the next method.
                                initValidations(orderInstance);
                                paymentAmountEditText.setText(stillToPay.toLocalizedAmountString());
                            }
                        }
                    }
                }
            }

            private Money getPaymentValue(final PaymentMethod paymentMethod) throws ParseException {
                // A null or zero method value falls back to the typed amount.
                if (paymentMethod.getValue() != null && !paymentMethod.getValue().equals(Money.ZERO)) {
                    return paymentMethod.getValue();
                }
                return new Money(I18n.parse(paymentAmountEditText.getText().toString()));
            }
        });

        return v;
    }

    private void loadPaymentMethods() {
        paymentMethods = new PaymentMethodEntityManager(getActivity()).findAll();
    }

    /**
     * Linear search over the loaded methods, matched by id.
     */
    private PaymentMethod getPaymentMethod(long id) {
        for (PaymentMethod paymentMethod : paymentMethods) {
            if (paymentMethod.getId().equals(id)) {
                return paymentMethod;
            }
        }
        throw new IllegalStateException("Unknown payment method with id " + id);
    }

    /**
     * Needs the views from onCreateView, so it must be called after the fragment's view exists.
     * Each call replaces the list adapter with a fresh copy of the order's payments.
     */
    public void updateView(Order orderInstance) {
        this.orderInstance = orderInstance;
        toPayAmountText.setText(orderInstance.getGrossTotal().toLocalizedString());
        paymentAmountEditText.setText(orderInstance.getGrossTotal().toLocalizedAmountString());
        paymentAmountCurrencyText.setText(orderInstance.getGrossTotal().getCurrency().getSymbolOrCode());

        listAdapter = new PaymentLineArrayAdapter(getActivity(), android.R.layout.simple_list_item_1,
                android.R.id.text1, new ArrayList<>(orderInstance.getPayments()));
        paymentsListView.setAdapter(listAdapter);

        initValidations(orderInstance);
    }

    private void initValidations(Order orderInstance) {
        Money amount = orderInstance.getUnpaidAmount();

        // Clearing first stops validators with an old range from piling up, since all three
        // validators attach to the same field.
        formValidation.clearFields();
        // Range check from getFromRangeAmount to getToRangeAmount; the last argument 2 is passed
        // to InDecimalRange as given.
        formValidation.addField(Field.using(paymentAmountEditText)
                .validate(InDecimalRange.build(getActivity(), getFromRangeAmount(amount), getToRangeAmount(amount), 2)));
        formValidation.addField(Field.using(paymentAmountEditText).validate(NotEmpty.build(getActivity())));
        formValidation.addField(Field.using(paymentAmountEditText).validate(IsBigDecimal.build(getActivity())));
    }

    /**
     * Upper bound: the unpaid amount, or zero when the order is overpaid. For unpaid 6 the range
     * is 0..6.
     */
    private BigDecimal getToRangeAmount(Money amount) {
        if (amount.isNegative()) {
            return BigDecimal.ZERO;
        }

        return amount.getAmount();
    }

    /**
     * Lower bound: zero, or the negative unpaid amount when overpaid. For unpaid -5 the range is
     * -5..0.
     */
    private BigDecimal getFromRangeAmount(Money amount) {
        if (amount.isNegative()) {
            return amount.getAmount();
        }

        return BigDecimal.ZERO;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Draws each payment as a row with the method name, the amount and a remove button.
     */
    private class PaymentLineArrayAdapter extends ArrayAdapter<Payment> {

        public PaymentLineArrayAdapter(Context context, int resource, int textViewResourceId, List<Payment> payments) {
            super(context, resource, textViewResourceId, payments);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View rowView;
            // Reuses a recycled row when given, and inflates payment_line only when there is none.
            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater) getActivity()
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                rowView = inflater.inflate(R.layout.payment_line, null);
            } else {
                rowView = convertView;
            }

            Payment payment = getItem(position);

            TextView newItemText = (TextView) rowView.findViewById(R.id.payment_method_name_text);
            newItemText.setText(payment.getMethod().getMainText());

            newItemText = (TextView) rowView.findViewById(R.id.payment_amount_text);
            newItemText.setText(payment.getAmount().toString());

            ImageButton removePaymentButton = (ImageButton) rowView.findViewById(R.id.remove_payment_button);
            // The listener is set again on every bind, so a recycled row's button removes the
            // payment now shown in that row and not the one shown before.
            setRemoveActionOnButton(removePaymentButton, payment);
            return rowView;
        }

        private void setRemoveActionOnButton(final ImageButton button, final Payment payment) {
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Undoes a payment in the same order as adding one: order, then list, then
                    // range and field. Example: total 10 with payments 4 and 3 leaves unpaid 3;
                    // removing the 3 resets the range to 0..6 and the field to 6.
                    orderInstance.removePayment(payment);
                    listAdapter.remove(payment);
                    listAdapter.notifyDataSetChanged();
                    initValidations(orderInstance);
                    paymentAmountEditText.setText(orderInstance.getUnpaidAmount().toLocalizedAmountString());
                }
            });
        }

    }

}
