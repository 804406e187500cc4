/*
 * Portrait screen for editing an open order or viewing a closed one, built on the shared
 * order-edit activity. At creation it shows either the closed-document buttons (print, change
 * payment, void) or the open-order buttons (save, add line, checkout). It also chooses between
 * plain and cash checkout from the number of payment methods. The public handlers take the tapped
 * View and pass the order held by orderViewFragment to print, payment-change or void actions.
 * Voiding an invoice also runs the plugin's after-receipt step before the screen closes.
 */
package si.quasara.simpos.client.android.core.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import si.quasara.android.commons.gui.OkDialog;
import si.quasara.simpos.client.android.core.ChangePaymentAction;
import si.quasara.simpos.client.android.core.OrderHelper;
import si.quasara.simpos.client.android.core.OrderHelperActionCallback;
import si.quasara.simpos.client.android.core.R;
import si.quasara.simpos.client.android.core.VoidInvoiceAction;
import si.quasara.simpos.client.android.core.VoidSalesDocumentAction;
import si.quasara.simpos.client.android.core.activity.print.PrintInvoiceAction;
import si.quasara.simpos.client.android.core.activity.print.PrintSalesDocumentAction;
import si.quasara.simpos.client.android.core.plugin.AfterReceiptIssuedCallback;
import si.quasara.simpos.client.android.core.plugin.PluginFactory;
import si.quasara.simpos.client.android.data.order.ClosingDocumentType;
import si.quasara.simpos.client.android.data.order.Order;

public class OrderEditPortraitActivity extends AbstractOrderEditActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        handleButtons();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // A closed order is reloaded and redrawn each time the screen comes back to the
        // foreground; an open order is not reloaded here.
        if (isOrderInstanceClosed()) {
            refreshOrderInstance();
            refreshOrderView();
        }
    }

    private void handleButtons() {
        final boolean orderInstanceClosed = isOrderInstanceClosed();

        // Exactly one of the two button rows is visible: closed orders get the document row, open
        // orders the order row.
        findViewById(R.id.invoice_buttons_portrait_layout).setVisibility(orderInstanceClosed ? View.VISIBLE : View.GONE);
        findViewById(R.id.order_buttons_portrait_layout).setVisibility(orderInstanceClosed ? View.GONE : View.VISIBLE);

        // The save button appears only when OrderHelper reports order saving as enabled for this
        // context.
        findViewById(R.id.save_order_button).setVisibility(OrderHelper.isOrderSavingEnabled(this) ? View.VISIBLE : View.GONE);
        final boolean paymentChangePossible = isPaymentChangePossible();
        // Cash checkout replaces the plain checkout button only when payment change is impossible
        // and a cash method exists. For example, a single stored method that is cash shows the
        // cash button, while two stored methods always show the plain one.
        final boolean cashCheckout = !paymentChangePossible && isCashPaymentMethodAvailable();
        findViewById(R.id.checkout_button).setVisibility(cashCheckout ? View.GONE : View.VISIBLE);
        findViewById(R.id.checkout_cash_button).setVisibility(cashCheckout ? View.VISIBLE : View.GONE);

        if (orderInstanceClosed) {
            Order order = orderViewFragment.getOrder();
            // Changing payment is enabled only for a closed order whose closing document is an
            // invoice. Its visibility is set separately from the payment-method count, so the
            // button can be visible but disabled.
            boolean allowChangePayment = order != null && order.isClosed() && order.getClosingDocumentType().equals(ClosingDocumentType.INVOICE);
            findViewById(R.id.documents_change_payment_button).setEnabled(allowChangePayment);
            // Void is enabled only for an order that is not voided and has no voided-by-this-order
            // reference.
            findViewById(R.id.documents_void_button).setEnabled(order != null && !order.isVoided() && order.getVoidedByThisOrder() == null);
            findViewById(R.id.documents_change_payment_button).setVisibility(paymentChangePossible ? View.VISIBLE : View.GONE);
        }
    }

    private boolean isPaymentChangePossible() {
        // With zero or one stored payment method there is nothing to change to, so this is false.
        return paymentMethodEntityManager.findAll().size() > 1;
    }

    @Override
    protected int getLayout() {
        return R.layout.order_edit_portrait;
    }

    /**
     * The portrait layout leaves its checkout buttons as they are when asked to disable them.
     */
    @Override
    protected void disableCheckoutButtons() {
        // do nothing;
    }

    public void saveOrder(View view) {
        saveOrder();
    }

    public void addLine(View view) {
        // The chosen product comes back through the activity result under ADD_LINE_REQUEST_CODE.
        Intent myIntent = new Intent(this, SelectProductPortraitActivity.class);
        startActivityForResult(myIntent, ADD_LINE_REQUEST_CODE);
    }

    public void printDocument(View view) {
        Order order = orderViewFragment.getOrder();
        // Every closing type other than INVOICE prints as a sales document; invoices use the
        // invoice print action with its flag set to true.
        switch (order.getClosingDocumentType()) {
            default:
                new PrintSalesDocumentAction(this, order).execute();
                break;
            case INVOICE:
                new PrintInvoiceAction(this, order, true).execute();
                break;
        }
    }

    public void changePayment(View view) {
        new ChangePaymentAction(this, orderViewFragment.getOrder()).execute();
    }

    public void voidDocument(View view) {
        Order order = orderViewFragment.getOrder();
        switch (order.getClosingDocumentType()) {
            default:
                // A voided sales document closes the screen whether the void succeeds or fails.
                new VoidSalesDocumentAction(this, orderViewFragment.getOrder(), new OrderHelperActionCallback() {
                    @Override
                    public void onSucceeded(Order order) {
                        finish();
                    }

                    @Override
                    public void onError(Order order, String reason) {
                        finish();
                    }
                }).execute();
                break;
            case INVOICE:
                // Both outcomes go through the plugin step. Success passes an empty reason, so no
                // extra message is shown, while an error passes its reason on for display.
                new VoidInvoiceAction(this, orderViewFragment.getOrder(), new OrderHelperActionCallback() {
                    @Override
                    public void onSucceeded(Order order) {
                        performAfterInvoiceVoided(order, "");
                    }

                    @Override
                    public void onError(Order order, String reason) {
                        performAfterInvoiceVoided(order, reason);
                    }
                }).execute();
                break;
        }
    }

    private void performAfterInvoiceVoided(Order order, final String reason) {
        // Keeps a reference to the activity because inside the anonymous callbacks below, this
        // refers to the callback.
        final OrderEditPortraitActivity activity = this;
        PluginFactory.getPlugin(this).performAfterReceiptIssued(this, order, new AfterReceiptIssuedCallback() {
            @Override
            public void onSucceeded() {
                // A non-empty reason is shown briefly as a toast before the screen closes.
                if (reason.length() > 0) {
                    Toast.makeText(activity, reason, Toast.LENGTH_LONG).show();
                }
                activity.finish();
            }

            @Override
            public void onError(String error) {
                // The plugin error and the void reason are joined by a newline only when a reason
                // exists. For example, error "E" with reason "R" gives "E\nR", and with an empty
                // reason just "E".
                showError(error + (reason.length() > 0 ? "\n" : "") + reason);
            }

            private void showError(String error) {
                // The screen stays open until the dialog is confirmed; the click then finishes the
                // activity.
                OkDialog dialog = new OkDialog(OrderEditPortraitActivity.this.getString(R.string.error),
                        error, true, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        activity.finish();
                    }
                });
                dialog.show(OrderEditPortraitActivity.this);
            }
        });
    }

}
