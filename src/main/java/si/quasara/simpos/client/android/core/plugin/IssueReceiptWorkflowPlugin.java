package si.quasara.simpos.client.android.core.plugin;

import android.content.Context;
import android.content.Intent;

import si.quasara.simpos.client.android.core.activity.AbstractOrderEditActivity;
import si.quasara.simpos.client.android.data.order.Line;
import si.quasara.simpos.client.android.data.order.Order;
import si.quasara.simpos.client.android.data.product.Product;

/**
 * This interface represents a single plugin to allow code extension for
 * business logic processing during rendering of order, saving order and
 * while checkout/payment (and issuing fiscal receipt).
 */
public interface IssueReceiptWorkflowPlugin {

    /**
     * Implement this method to custom check/validate selected
     * product before adding it to order via modifying the list
     * of order lines.
     *
     * @param context Android context
     * @param product Selected product.
     */
    void validateSelectedProduct(Context context, Product product) throws PluginValidationException;

    /**
     * Implement this method to launch custom action between order is saved and
     * given product is added to order via modifying the list of order lines.
     *
     * @param activity Activity in which the product has been selected.
     * @param orderLine Order line instance representing a line for selected product and selected quantity.
     * @param requestCode Request code for activity for result.
     */
    void performAfterOrderLineCreated(AbstractOrderEditActivity activity, Line orderLine, int requestCode);

    /**
     * Implement this method to process activity result for launching an activity
     * for some custom action between order is saved and
     * given product is added to order via modifying the list of order lines.
     *
     * @param activity Activity in which the product has been selected.
     * @param resultCode Result code of launched activity.
     * @param data Intent representing data, returned by launched activity for result.
     */
    void onOrderEditFormPluginActionResult(AbstractOrderEditActivity activity, int resultCode, Intent data);

    /**
     * Implement this method to either validate or modify complete  order
     * before it is saved.
     *
     * @param context Android context.
     * @param order Persistent order object.
     */
    void performBeforeOrderSaved(Context context, Order order) throws PluginValidationException;

    /**
     * Implement this method to perform any pre-checkout actions.
     *
     * @param context Android Context.
     * @param order Persistent order object.
     * @param callback Callback to call on finish or error.
     */
    void performBeforeCheckout(Context context, Order order, BeforeReceiptIssuedCallback callback);

    /**
     * Implement this method to perform any action after  order has been
     * checked-out. Checked-out order is an order that has been prepared
     * to be issued on fiscal receipt.
     * For example if no further processing is required, this method should
     * instantly call {@link AfterReceiptIssuedCallback#onSucceeded()}
     * method on given callback object.
     *
     * If one would implement a method that calls synchronisation on another
     * server or any online web service, the implementation should call
     * {@link AfterReceiptIssuedCallback#onSucceeded()} method when web services
     * call finishes sucessfully or {@link AfterReceiptIssuedCallback#onError(String)}
     * method if web service returns some error.
     *
     * @param context Android Context.
     * @param order Persistent order object.
     * @param callback Callback to call on finish or error.
     */
    void performAfterReceiptIssued(Context context, Order order, AfterReceiptIssuedCallback callback);
}
