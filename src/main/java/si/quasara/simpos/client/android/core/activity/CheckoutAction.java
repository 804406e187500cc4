/*
 * Runs a checkout of the order that a subclass supplies. execute first passes the order through a
 * workflow plugin's before-checkout step and, on success, hands over to the sales-progress checks
 * of the superclass, whose onPerformAction hook here calls checkout. checkout may hold the
 * checkout behind a timed block dialog. A cash checkout adds one payment for the full gross total
 * and closes the order in place, while any other checkout opens a separate checkout activity.
 * Subclasses supply the order, the activity class and the button, success, failure and finish
 * hooks. The action is ended inside this class on every path except starting the non-cash checkout
 * activity.
 */
package si.quasara.simpos.client.android.core.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.widget.Toast;

import si.quasara.android.commons.customerdisplay.CustomerDisplayHelper;
import si.quasara.android.commons.gui.ApplicationBlockDialog;
import si.quasara.android.commons.gui.EditTextDialog;
import si.quasara.android.commons.gui.OkDialog;
import si.quasara.android.commons.gui.OnCountDownFinishListener;
import si.quasara.simpos.client.android.core.ApplicationBlockUtils;
import si.quasara.simpos.client.android.core.OrderHelper;
import si.quasara.simpos.client.android.core.OrderHelperActionCallback;
import si.quasara.simpos.client.android.core.R;
import si.quasara.simpos.client.android.core.SalesProgressCheckedAction;
import si.quasara.simpos.client.android.core.plugin.AfterReceiptIssuedCallback;
import si.quasara.simpos.client.android.core.plugin.BeforeReceiptIssuedCallback;
import si.quasara.simpos.client.android.core.plugin.IssueReceiptWorkflowPlugin;
import si.quasara.simpos.client.android.core.plugin.PluginFactory;
import si.quasara.simpos.client.android.data.SalesInterval;
import si.quasara.simpos.client.android.data.order.Order;
import si.quasara.simpos.client.android.data.payment.Payment;
import si.quasara.simpos.client.android.data.payment.PaymentMethod;
import si.quasara.simpos.client.android.db.PaymentMethodEntityManager;

public abstract class CheckoutAction extends SalesProgressCheckedAction {

    /**
     * Host activity used for dialogs, strings, preferences, the customer display and starting the
     * checkout activity.
     */
    private final Activity activity;
    /**
     * Fixed at construction and passed to checkout by onPerformAction: true takes the in-place
     * cash path, false opens the checkout activity.
     */
    private final boolean cash;
    /**
     * Looked up once in the constructor; execute and performAfterReceiptIssued both call into this
     * same plugin instance.
     */
    private IssueReceiptWorkflowPlugin plugin;

    public CheckoutAction(Activity activity, boolean cash) {
        super(activity);
        this.activity = activity;
        this.cash = cash;

        this.plugin = PluginFactory.getPlugin(activity);
    }

    @Override
    protected void onSalesFinished(SalesInterval salesInterval) {
        // Makes the host rebuild its options menu now that the sales interval has finished, then
        // ends the action.
        activity.invalidateOptionsMenu();
        onActionFinished();
    }

    @Override
    protected void afterSalesFinishCancelled() {
        onActionFinished();
    }

    @Override
    protected void onPerformAction() {
        checkout(cash);
    }

    @Override
    protected void onSalesBegun() {
        activity.invalidateOptionsMenu();
    }

    protected void checkout(final boolean cash) {
        // A result of 0 means no block is in force and the checkout runs at once; any other value
        // is handed to the dialog as its countdown, and performCheckout runs only when it ends.
        int applicationBlockSeconds = ApplicationBlockUtils.getBlockSeconds(activity);
        if (applicationBlockSeconds == 0) {
            performCheckout(cash);
        } else {
            // Generated once and captured by the editor callback, so the code the user types is
            // checked against the same request code the dialog shows.
            final String unblockRequestCode = ApplicationBlockUtils.generateRequestCode();

            new ApplicationBlockDialog(
                    activity.getString(R.string.please_wait),
                    R.string.block_dialog_message,
                    applicationBlockSeconds,
                    unblockRequestCode,
                    new OnCountDownFinishListener() {
                        @Override
                        public void onFinish() {
                            // Checkout proceeds only when the countdown completes; it uses the
                            // cash flag passed to checkout, not the field.
                            performCheckout(cash);
                        }
                    },
                    new EditTextDialog.EditorCallback() {
                        @Override
                        public void textEdited(String s) {
                            ApplicationBlockUtils
                                    .parseUnblockCode(unblockRequestCode, s)
                                    .unblock(PreferenceManager.getDefaultSharedPreferences(activity));
                            // Entering a code leaves the countdown without a checkout, so the action ends here.
                            onActionFinished();
                        }
                    }
            ).show(activity);
        }
    }


    private void performCheckout(final boolean cash) {
        Order order = getOrder();
        // The customer display is updated with the gross total before the empty check, so it
        // changes even for an empty order.
        CustomerDisplayHelper.updateOnCheckOut(
                activity,
                order.getGrossTotal(),
                activity.getString(R.string.to_pay)
        );

        if (order.isEmpty()) {
            new OkDialog(activity.getString(R.string.empty_order), activity.getString(R.string.can_not_checkout_empty_order)).show(activity);
            onActionFinished();
        } else {
            if (cash) {
                // Subclass hook run only on the cash path, before the payment is added and the
                // order goes to OrderHelper.
                handleButtons();
                PaymentMethod paymentMethod = new PaymentMethodEntityManager(activity).getCashPaymentMethod();
                // The cash path cannot go on without a cash payment method, so a missing one stops
                // with an AssertionError rather than adding a payment with no method.
                if (paymentMethod == null) {
                    throw new AssertionError("Cash payment method is not available");
                }

                // One payment for the whole gross total; it is kept so that
                // performAfterReceiptIssued can take it off again if the order did not close.
                final Payment payment = OrderHelper.addPayment(order, paymentMethod, order.getGrossTotal());
                OrderHelper.checkoutOrder(
                        activity,
                        order,
                        new OrderHelperActionCallback() {
                            @Override
                            public void onSucceeded(Order order) {
                                performAfterReceiptIssued(order, payment);
                            }

                            @Override
                            public void onError(Order order, String message) {
                                // The message is shown, then the same follow-up as on success
                                // runs, and performAfterReceiptIssued decides by whether the order
                                // closed.
                                Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
                                performAfterReceiptIssued(order, payment);
                            }
                        }
                );
            } else {
                Intent intent = new Intent(activity, getCheckoutActivityClass());
                // The order travels as the extra "order". This branch does not end the action, and
                // the result comes back to the activity under ORDER_CHECKOUT_REQUEST_CODE.
                intent.putExtra("order", order);
                activity.startActivityForResult(intent, AbstractOrderEditActivity.ORDER_CHECKOUT_REQUEST_CODE);
            }
        }
    }

    private void performAfterReceiptIssued(Order closedOrder, Payment payment) {
        // Ended first on every outcome, before the closed check and before the plugin step runs.
        onActionFinished();
        if (!closedOrder.isClosed()) {
            //if order is not closed, we should not notify user that checkout is succeeded
            // A refused checkout takes its payment off again, so a retry adds the only one.
            closedOrder.removePayment(payment);
            return;
        }
        // Only a closed order reaches this step: success calls onSuccess, and an error shows a
        // dialog that calls onFailure once the user taps it.
        plugin.performAfterReceiptIssued(
                activity,
                closedOrder,
                new AfterReceiptIssuedCallback() {

                    @Override
                    public void onSucceeded() {
                        CheckoutAction.this.onSuccess();
                    }

                    @Override
                    public void onError(String message) {
                        new OkDialog(
                                activity.getString(R.string.error),
                                message,
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        CheckoutAction.this.onFailure();
                                    }
                                }
                        ).show(activity);
                    }
                });
    }

    public abstract Class<? extends AbstractOrderCheckoutActivity> getCheckoutActivityClass();

    public abstract void handleButtons();

    public abstract void onSuccess();

    public abstract void onFailure();

    public abstract Order getOrder();

    public abstract void onActionFinished();

    @Override
    public void execute() {
        // The plugin sees the order before any sales check. Only its success goes on to the
        // superclass execute; an error shows a dialog and ends the action, and a cancel just ends
        // it.
        plugin.performBeforeCheckout(
                activity,
                getOrder(),
                new BeforeReceiptIssuedCallback() {
                    @Override
                    public void onSucceeded() {
                        CheckoutAction.super.execute();
                    }

                    @Override
                    public void onError(String message) {
                        new OkDialog(activity.getString(R.string.error), message).show(activity);
                        CheckoutAction.this.onActionFinished();
                    }

                    @Override
                    public void onCancelled() {
                        CheckoutAction.this.onActionFinished();
                    }
                }
        );
    }

    @Override
    protected void afterSalesStartCancelled() {
        onActionFinished();
    }
}
