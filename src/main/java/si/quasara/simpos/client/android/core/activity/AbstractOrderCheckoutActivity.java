/*
 * Runs checkout for a single Order passed as a serialized extra under ORDER. The
 * ORDER_LIST_POSITION extra is echoed back with RESULT_OK. When the order arrives already paid,
 * onCreate deletes its payments so they can be entered again. checkoutOrder re-saves an already
 * closed order for upload; otherwise it runs OrderHelper.checkoutOrder, then the plugin's
 * after-receipt step, an optional logout and finishWithResult. Choosing a purchaser goes through
 * SelectPurchaserAction with request code 301. Its result sets the purchaser, adds a payment for
 * the unpaid amount with the chosen method, and calls checkoutOrder again.
 */
package si.quasara.simpos.client.android.core.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import si.quasara.android.commons.datetime.Timestamp;
import si.quasara.android.commons.gui.OkDialog;
import si.quasara.simpos.client.android.core.LoginManager;
import si.quasara.simpos.client.android.core.Mediator;
import si.quasara.simpos.client.android.core.OrderHelper;
import si.quasara.simpos.client.android.core.OrderHelperActionCallback;
import si.quasara.simpos.client.android.core.R;
import si.quasara.simpos.client.android.core.SelectPurchaserAction;
import si.quasara.simpos.client.android.core.plugin.AfterReceiptIssuedCallback;
import si.quasara.simpos.client.android.core.plugin.PluginFactory;
import si.quasara.simpos.client.android.data.Party;
import si.quasara.simpos.client.android.data.order.Order;
import si.quasara.simpos.client.android.data.payment.Payment;
import si.quasara.simpos.client.android.data.payment.PaymentMethod;
import si.quasara.simpos.client.android.db.OrderEntityManager;
import si.quasara.simpos.client.android.db.PartyEntityManager;

public abstract class AbstractOrderCheckoutActivity extends ErrorShowingActivity {

    public static final String ORDER = "order";
    public static final String ORDER_LIST_POSITION = "order_list_position";
    public static final int SELECT_PURCHASER_REQUEST_CODE = 301;

    /**
     * Set to true when checkoutOrder starts; isCheckoutInProgress reads it.
     */
    private boolean checkoutInProgress = false;

    /**
     * The Order read from the intent. Payment deletion, purchaser selection and checkout all
     * modify it in place.
     */
    Order orderInstance;
    private int orderListPosition;
    /**
     * True when the order was already paid on arrival, meaning its payments are being re-entered.
     */
    private boolean paymentMethodEdit;
    private OrderCheckoutFragment orderCheckoutFragment;
    private MySelectPurchaserAction selectPurchaserAction;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        orderInstance = (Order)getIntent().getSerializableExtra(ORDER);
        orderListPosition = getIntent().getIntExtra(ORDER_LIST_POSITION, 0);
        // Must be set before initPaymentMethodEditIfNecessary, which reads it. Both run before
        // setContentView, so the fragment first displays the order with its payments already
        // deleted.
        paymentMethodEdit = orderInstance.isPaid();
        initPaymentMethodEditIfNecessary();
        setContentView(getLayout());
        // The fragment is looked up only after setContentView, so the layout returned by getLayout
        // must contain R.id.order_checkout_fragment as an OrderCheckoutFragment.
        orderCheckoutFragment = (OrderCheckoutFragment)getSupportFragmentManager().findFragmentById(R.id.order_checkout_fragment);
        orderCheckoutFragment.updateView(orderInstance);
    }

    /**
     * Every payment is deleted under the logged-in party and one shared Timestamp, so all the
     * deletions carry the same time.
     */
    private void initPaymentMethodEditIfNecessary() {
        if (paymentMethodEdit) {
            Timestamp timestamp = new Timestamp();
            for (Payment payment : orderInstance.getPayments()) {
                payment.delete(LoginManager.getInstance(this).getLoggedInParty(), timestamp);
            }
        }
    }

    protected abstract int getLayout();


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.order_checkout, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.cancel_checkout) {
            finish();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    public void checkoutOrder(View view) {
        setCheckoutInProgress();
        // A closed order is not checked out again. It is flagged for upload, saved and returned at
        // once, skipping the plugin step and the logout check.
        if (orderInstance.isClosed()) {
            OrderEntityManager orderEntityManager = new OrderEntityManager(this);
            orderInstance.setNeedsUploading(true);
            orderEntityManager.save(orderInstance);
            finishWithResult();
        } else {
            OrderHelperActionCallback actionCallback = new OrderHelperActionCallback() {

                @Override
                public void onSucceeded(Order order) {
                    performAfterReceiptIssued(order);
                }

                // A toast is shown only for a non-empty message. If the order ended up closed
                // despite the error, the after-receipt step still runs; otherwise the screen stays
                // open.
                @Override
                public void onError(Order order, String errorMessage) {
                    if (errorMessage != null && errorMessage.length() > 0) {
                        Toast.makeText(AbstractOrderCheckoutActivity.this, errorMessage, Toast.LENGTH_LONG).show();
                    }
                    if (order.isClosed()) {
                        performAfterReceiptIssued(order);
                    }
                }
            };
            OrderHelper.checkoutOrder(this, orderInstance, actionCallback);
        }
    }

    private void performAfterReceiptIssued(Order order) {
        // Both outcomes end in finishWithResult. On success that happens directly, after an
        // optional logout if Mediator says so. On error it happens when the dialog's button is
        // pressed.
        PluginFactory.getPlugin(this).performAfterReceiptIssued(this, order, new AfterReceiptIssuedCallback() {

            @Override
            public void onSucceeded() {
                if (Mediator.isLogoutUserAfterReceiptIssued(AbstractOrderCheckoutActivity.this)) {
                    LoginManager loginManager = LoginManager.getInstance(AbstractOrderCheckoutActivity.this);
                    loginManager.logout();
                }
                finishWithResult();
            }

            @Override
            public void onError(String errorMessage) {
                OkDialog okDialog = new OkDialog(
                    getString(R.string.error),
                    errorMessage,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            finishWithResult();
                        }
                    }
                );
                okDialog.show(AbstractOrderCheckoutActivity.this);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result for any other request code finishes the activity without setting a result. A
        // purchaser selection that is not RESULT_OK leaves the screen open.
        if (requestCode != SELECT_PURCHASER_REQUEST_CODE) {
            finish();
        } else if (resultCode == Activity.RESULT_OK){
            // The id falls back to 0 when the extra is absent.
            long selectedPartyId = data.getLongExtra("party_search_result_id", 0);
            PartyEntityManager partyEntityManager = new PartyEntityManager(this);
            Party selectedPurchaser = partyEntityManager.load(selectedPartyId);
            orderInstance.setPurchaser(selectedPurchaser);
            // The payment uses the method remembered by selectPurchaser and covers the whole
            // unpaid amount. checkoutOrder does not use its View argument, so getCurrentFocus only
            // fills the parameter.
            OrderHelper.addPayment(orderInstance, selectPurchaserAction.getPaymentMethod(), orderInstance.getUnpaidAmount());
            checkoutOrder(getCurrentFocus());
        }
    }

    private synchronized void setCheckoutInProgress() {
        checkoutInProgress = true;
    }

    public boolean isCheckoutInProgress() {
        return checkoutInProgress;
    }

    public void selectPurchaser(PaymentMethod paymentMethod) {
        selectPurchaserAction = new MySelectPurchaserAction(this, SELECT_PURCHASER_REQUEST_CODE, paymentMethod);
        selectPurchaserAction.execute();
    }

    private void finishWithResult() {
        Intent intent = new Intent();
        intent.putExtra(ORDER_LIST_POSITION, orderListPosition);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Keeps the payment method chosen before launching purchaser search, so onActivityResult can
     * use it when the result comes back.
     */
    private class MySelectPurchaserAction extends SelectPurchaserAction {

        private PaymentMethod paymentMethod;

        public MySelectPurchaserAction(Activity activity, int requestCode, PaymentMethod paymentMethod) {
            super(activity, requestCode);
            this.paymentMethod = paymentMethod;
        }

        public PaymentMethod getPaymentMethod() {
            return paymentMethod;
        }
    }
}
