/*
 * Provides the shared base for screens that build or edit a sales order. onCreate either loads the
 * order named by the id extra or starts a new one, and a new one may wait for a service point
 * chosen in another screen. The order lives in orderInstance and is shown through
 * OrderViewFragment, which owns the line edits that this activity mostly forwards. Child-screen
 * results (service point, purchaser, product, checkout, plugin action) return through
 * onActivityResult keyed by the request codes. Saving passes the order through the receipt
 * workflow plugin before storing it, and checkout runs through an inner CheckoutAction guarded by
 * isCheckoutInProgress.
 */
package si.quasara.simpos.client.android.core.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import si.quasara.android.commons.gui.ConfirmationDialog;
import si.quasara.android.commons.gui.OkDialog;
import si.quasara.android.commons.gui.OrientationProvider;
import si.quasara.simpos.client.android.Branding;
import si.quasara.simpos.client.android.core.LoginManager;
import si.quasara.simpos.client.android.core.Mediator;
import si.quasara.simpos.client.android.core.OrderHelper;
import si.quasara.simpos.client.android.core.R;
import si.quasara.simpos.client.android.core.SelectServicePointAction;
import si.quasara.simpos.client.android.core.plugin.IssueReceiptWorkflowPlugin;
import si.quasara.simpos.client.android.core.plugin.PluginFactory;
import si.quasara.simpos.client.android.core.plugin.PluginValidationException;
import si.quasara.simpos.client.android.core.plugin.pzs.PzsPlugin;
import si.quasara.simpos.client.android.data.Party;
import si.quasara.simpos.client.android.data.ServicePointInstance;
import si.quasara.simpos.client.android.data.order.AdditionalTransientData;
import si.quasara.simpos.client.android.data.order.Line;
import si.quasara.simpos.client.android.data.order.Order;
import si.quasara.simpos.client.android.data.product.Product;
import si.quasara.simpos.client.android.db.OrderEntityManager;
import si.quasara.simpos.client.android.db.PartyEntityManager;
import si.quasara.simpos.client.android.db.PaymentMethodEntityManager;
import si.quasara.simpos.client.android.db.ServicePointEntityManager;
import si.quasara.simpos.client.android.db.TenantConfigEntityManager;
import si.quasara.simpos.client.android.fiscalisation.aut.AutFiscalisationHelper;

public abstract class AbstractOrderEditActivity extends ErrorShowingActivity {

    /**
     * Request codes tell child-screen results apart in onActivityResult; a result arriving under
     * any other code takes the default branch and finishes the activity.
     */
    public static final int SELECT_SERVICE_POINT_REQUEST_CODE = 1;
    public static final int ORDER_CHECKOUT_REQUEST_CODE = 2;
    public static final int SELECT_PURCHASER_REQUEST_CODE = 3;
    public static final int ADD_LINE_REQUEST_CODE = 4;
    public static final int PLUGIN_ACTION_REQUEST_CODE = 5;

    /**
     * Intent extra holding the id of the order to edit; when absent it reads as 0, which means a
     * new order is created.
     */
    public static final String ORDER_ID = "orderId";
    /**
     * Extra set to true on the result intent whenever the user leaves through
     * finishWithConfirmation rather than by saving or checking out.
     */
    public static final String ORDER_EDIT_CANCELLED_RESULT = "order_edit_cancelled";
    /**
     * Set when a checkout starts and cleared when it ends or the checkout screen returns, so
     * repeated taps do not start a second checkout in parallel.
     */
    protected boolean isCheckoutInProgress = false;
    /**
     * Stays null until an order is created or loaded; on the service point path it is only set
     * when the selection result arrives.
     */
    private Order orderInstance;
    /**
     * Resolved once in onCreate and used for product validation, the after-line-created hook and
     * plugin action results.
     */
    private IssueReceiptWorkflowPlugin plugin;

    protected OrderViewFragment orderViewFragment;
    protected PaymentMethodEntityManager paymentMethodEntityManager;
    protected OrderEntityManager orderEntityManager;
    protected ServicePointEntityManager servicePointEntityManager;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before the fragment lookup below, because the fragment with id
        // order_pos_view_fragment comes from the subclass layout.
        setContentView(getLayout());

        paymentMethodEntityManager = new PaymentMethodEntityManager(this);
        orderEntityManager = new OrderEntityManager(this);
        servicePointEntityManager = new ServicePointEntityManager(this);

        orderViewFragment = (OrderViewFragment) getSupportFragmentManager().findFragmentById(R.id.order_pos_view_fragment);
        plugin = PluginFactory.getPlugin(this);
        long orderId = getIntent().getLongExtra(ORDER_ID, 0);

        if (orderId == 0) {
            // The view is refreshed inside createOrderInstance or, on the service point path, once
            // the selection result arrives.
            createOrderInstance();
        } else {
            loadOrderInstance(orderId);

            // Repeated-line handling is turned off only for a PzsPlugin; orders created from a
            // service point selection get the same rule.
            orderInstance.setHandleRepeatedLines(!(plugin instanceof PzsPlugin));

            orderViewFragment.updateView(orderInstance, isOrderInstanceClosed());
        }

        // Only the Micropos brand asks for USB permission, using the application context rather
        // than the activity.
        if (Branding.getBrand().isMicropos()) {
            AutFiscalisationHelper.requestUsbPermission(getApplicationContext());
        }
    }

    /**
     * Layout resource that must contain the order_pos_view_fragment fragment.
     */
    protected abstract int getLayout();

    /**
     * Called through the checkout action's handleButtons when a checkout is executed.
     */
    protected abstract void disableCheckoutButtons();

    protected void refreshOrderView() {
        orderViewFragment.updateView(orderInstance, isOrderInstanceClosed());
    }

    /**
     * Replaces the in-memory order with the stored copy; an order with no id yet (never saved) is
     * left as it is.
     */
    protected void refreshOrderInstance() {
        if (orderInstance != null && orderInstance.getId() != null) {
            orderInstance = orderEntityManager.load(orderInstance.getId());
        }
    }

    private void loadOrderInstance(final long orderId) {
        orderInstance = orderEntityManager.load(orderId);
    }

    /**
     * Reports false while no order exists yet.
     */
    public boolean isOrderInstanceClosed() {
        return orderInstance != null && orderInstance.isClosed();
    }

    /**
     * When service points exist and product barcodes are not in use, order creation is deferred:
     * SelectServicePointAction opens a selection screen whose result comes back under
     * SELECT_SERVICE_POINT_REQUEST_CODE. In every other case an order without a service point is
     * created at once, with the logged-in party as sales agent.
     */
    public void createOrderInstance() {
        final boolean hasServicePoints = !servicePointEntityManager.findAll().isEmpty();

        // The tenant config is only consulted when service points exist
        if (hasServicePoints && !new TenantConfigEntityManager(this).load().isProductBarcodesInUse()) {
            new SelectServicePointAction(this, SELECT_SERVICE_POINT_REQUEST_CODE).execute();
        } else {
            orderInstance = new Order();
            orderInstance.setSalesAgent(LoginManager.getInstance(this).getLoggedInParty());
            orderViewFragment.updateView(orderInstance, false);
        }
    }

    /**
     * Dispatches child-screen results by request code; only the service point and checkout
     * branches, plus unknown codes, can close the editor.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case SELECT_SERVICE_POINT_REQUEST_CODE:
                if (resultCode == RESULT_OK) {
                    final ServicePointInstance servicePointInstance = (ServicePointInstance) data.getSerializableExtra("SelectedServicePointInstance");
                    // Null on the deferred creation path, so the order is built from the selected
                    // point; an existing order only changes its service point.
                    if (orderInstance == null) {
                        orderInstance = new Order(servicePointInstance);
                        orderInstance.setHandleRepeatedLines(!(plugin instanceof PzsPlugin));
                        orderInstance.setSalesAgent(LoginManager.getInstance(this).getLoggedInParty());
                    } else {
                        orderInstance.setServicePointInstance(servicePointInstance);
                    }
                    orderViewFragment.updateView(orderInstance, false);
                } else {
                    // Any non-OK result closes the editor, even when an order already exists.
                    finish();
                }
                break;
            case SELECT_PURCHASER_REQUEST_CODE:
                if (resultCode == RESULT_OK) {
                    // Missing extras read as 0; the key is the one AddPartyActivity writes when it
                    // returns a new party.
                    final long partyId = data.getLongExtra("party_search_result_id", 0);
                    final Party selectedParty = new PartyEntityManager(this).load(partyId);
                    orderInstance.setPurchaser(selectedParty);
                    orderViewFragment.updateView(orderInstance, false);
                }
                break;
            case ORDER_CHECKOUT_REQUEST_CODE:
                // Cleared for every result code so checkout can be retried after the user returns
                // without paying.
                isCheckoutInProgress = false;
                if (resultCode == RESULT_OK) {
                    finish();
                }
                break;
            case ADD_LINE_REQUEST_CODE:
                if (resultCode == RESULT_OK) {
                    final Product selectedProduct = (Product) data.getSerializableExtra("SelectProductPortraitActivity.SelectedProduct");
                    try {
                        // A validation failure shows the plugin's message and adds no line;
                        // otherwise the line is added, and the after-created hook receives it
                        // together with its index in the fragment.
                        plugin.validateSelectedProduct(this, selectedProduct);
                        final Line orderLine = orderViewFragment.addOrderLine(selectedProduct);
                        plugin.performAfterOrderLineCreated(this, orderLine, orderViewFragment.getLineIndex(orderLine));
                    } catch (PluginValidationException e) {
                        new OkDialog(getString(R.string.error), e.getMessage()).show(this);
                    }
                }
                break;
            case PLUGIN_ACTION_REQUEST_CODE:
                // Every result code, including cancellation, is passed on to the plugin.
                plugin.onOrderEditFormPluginActionResult(this, resultCode, data);
                break;
            default:
                finish();
        }
    }

    /**
     * Line operations are delegated to the fragment, which holds the lines being shown.
     */
    public void deleteLine(final Line orderLine) {
        orderViewFragment.deleteLine(orderLine);
    }

    public void deleteLine(final int lineNumber) {
        orderViewFragment.deleteLine(lineNumber);
    }

    public String getLineName(final int lineIndex) {
        return orderViewFragment.getLineName(lineIndex);
    }

    public void setLineComment(final String comment, final int lineIndex) {
        orderViewFragment.setLineComment(comment, lineIndex);
    }

    public void setLineAdditionalTransientData(final AdditionalTransientData additionalTransientData, final int lineIndex) {
        orderViewFragment.setLineAdditionalTransientData(additionalTransientData, lineIndex);
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        getMenuInflater().inflate(R.menu.order, menu);

        // With saving disabled the cancel item is retitled and the save item hidden; with saving
        // enabled, save is visible while no order exists yet or the order is not closed.
        final boolean isOrderSavingEnabled = OrderHelper.isOrderSavingEnabled(this);

        if (!isOrderSavingEnabled) {
            menu.findItem(R.id.cancel_order_edit).setTitle(getString(R.string.menu));
        }
        final MenuItem saveMenuItem = menu.findItem(R.id.save_order);

        final boolean makeSaveItemVisible;
        if (isOrderSavingEnabled) {
            makeSaveItemVisible = orderInstance == null || !orderInstance.isClosed();
        } else {
            makeSaveItemVisible = false;
        }
        saveMenuItem.setVisible(makeSaveItemVisible);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        if (item.getItemId() == R.id.save_order) {
            saveOrder();
            return true;
        } else if (item.getItemId() == R.id.cancel_order_edit) {
            finishWithConfirmation();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Empty orders are refused with a dialog. Otherwise the plugin's before-save hook may veto by
     * throwing PluginValidationException, in which case nothing is stored and the editor stays
     * open; on success the order is saved and the activity finishes.
     */
    protected void saveOrder() {
        if (orderInstance.isEmpty()) {
            new OkDialog(getString(R.string.empty_order), getString(R.string.can_not_save_empty_order))
                    .show(this);
        } else {
            try {
                PluginFactory.getPlugin(AbstractOrderEditActivity.this).performBeforeOrderSaved(this, orderInstance);
                orderEntityManager.save(orderInstance);
                finish();
            } catch (PluginValidationException e) {
                new OkDialog(getString(R.string.error), e.getMessage()).show(this);
            }
        }
    }

    /**
     * The View parameter fits the signature Android requires for a layout onClick attribute; this
     * entry point runs a non-cash checkout.
     */
    public void checkout(final View view) {
        new MyCheckoutAction(false).execute();
    }

    /**
     * Same as checkout, but passes printCash as true.
     */
    public void checkoutCash(final View view) {
        new MyCheckoutAction(true).execute();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key goes through the same confirmation as the cancel menu item instead of
        // closing directly.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finishWithConfirmation();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    private void finishWithConfirmation() {
        // Empty or closed orders leave at once; any other order asks for confirmation, and only
        // the positive button discards it. Both exits return RESULT_OK with the cancelled extra.
        if (orderInstance.isEmpty() || orderInstance.isClosed()) {
            setResult(RESULT_OK, getEditCancelledIntent());
            finish();
        } else {
            final Resources resources = getResources();
            final DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(final DialogInterface dialog, final int which) {
                    if (which == DialogInterface.BUTTON_POSITIVE) {
                        setResult(RESULT_OK, getEditCancelledIntent());
                        finish();
                    }
                }
            };
            new ConfirmationDialog(
                    resources.getString(R.string.discard_order_changes),
                    resources.getString(R.string.discard_order_changes_message),
                    onClickListener
                ).show(this);
        }
    }

    private Intent getEditCancelledIntent() {
        final Intent discardedIntent = new Intent();
        discardedIntent.putExtra(ORDER_EDIT_CANCELLED_RESULT, true);
        return discardedIntent;
    }

    public boolean hasMoreThanOnePaymentMethod() {
        // For example, 2 stored methods give true and 1 gives false.
        return paymentMethodEntityManager.findAll().size() > 1;
    }

    public boolean isCashPaymentMethodAvailable() {
        return paymentMethodEntityManager.getCashPaymentMethod() != null;
    }

    public OrderEntityManager getOrderEntityManager() {
        return orderEntityManager;
    }

    public void addFinalizedOrderLine(final Line line) {
        orderViewFragment.addFinalizedOrderLine(line);
    }

    /**
     * Binds the generic CheckoutAction to this activity's order, busy flag and button handling.
     */
    private class MyCheckoutAction extends CheckoutAction {
        public MyCheckoutAction(final boolean printCash) {
            super(AbstractOrderEditActivity.this, printCash);
        }

        @Override
        public Class<? extends AbstractOrderCheckoutActivity> getCheckoutActivityClass() {
            // In portrait the portrait checkout screen is used; otherwise the landscape one is.
            return OrientationProvider.isPortrait(AbstractOrderEditActivity.this) ?
                    OrderCheckoutPortraitActivity.class :
                    OrderCheckoutActivity.class;
        }

        @Override
        public void execute() {
            // A checkout already running makes this call return without doing anything.
            if (isCheckoutInProgress) {
                return;
            }
            isCheckoutInProgress = true;
            super.execute();
        }

        @Override
        public void onFailure() {
            // A failed checkout also closes the editor.
            finish();
        }

        @Override
        public void onSuccess() {
            // When configured, the logged-in user is logged out after the receipt is issued,
            // before the editor closes.
            if (Mediator.isLogoutUserAfterReceiptIssued(AbstractOrderEditActivity.this)) {
                LoginManager.getInstance(AbstractOrderEditActivity.this).logout();
            }
            finish();
        }

        @Override
        public void onActionFinished() {
            // Resets the guard so another checkout can be started.
            isCheckoutInProgress = false;
        }

        @Override
        public void handleButtons() {
            disableCheckoutButtons();
        }

        @Override
        public Order getOrder() {
            return orderInstance;
        }
    }

}
