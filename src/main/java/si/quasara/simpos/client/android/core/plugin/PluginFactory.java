/*
 * Chooses the receipt workflow plugin: the PzsPlugin when the tenant configuration holds a usable
 * auth token, otherwise a shared do-nothing plugin. The fallback still inherits the system-year
 * check before checkout, so a wrong clock reports an error there even without the PzsPlugin.
 */
package si.quasara.simpos.client.android.core.plugin;

import android.content.Context;
import android.content.Intent;

import si.quasara.simpos.client.android.core.activity.AbstractOrderEditActivity;
import si.quasara.simpos.client.android.core.plugin.pzs.PzsPlugin;
import si.quasara.simpos.client.android.data.order.Line;
import si.quasara.simpos.client.android.data.order.Order;
import si.quasara.simpos.client.android.data.product.Product;
import si.quasara.simpos.client.android.db.TenantConfigEntityManager;

public class PluginFactory {

    public static IssueReceiptWorkflowPlugin getPlugin(Context c) {
        // The tenant configuration is loaded anew on every call, and a new PzsPlugin is built each
        // time.
        if (isPzsPluginEnabled(c)) {
            return new PzsPlugin();
        } else {
            return DUMMY;
        }
    }

    /**
     * A single shared instance with no state; after-receipt work reports success at once so the
     * caller's flow continues.
     */
    private static IssueReceiptWorkflowPlugin DUMMY = new SystemTimeCheckedReceiptWorkflowPlugin() {
        @Override
        public void validateSelectedProduct(Context c, Product product) {
            //Default implementation is to do nothing
        }

        @Override
        public void performBeforeOrderSaved(Context c, Order order) throws PluginValidationException {
            //Default implementation is to do nothing
        }

        @Override
        public void performAfterReceiptIssued(Context c, Order order, AfterReceiptIssuedCallback callback) {
            //Call immediately
            callback.onSucceeded();
        }

        @Override
        public void performAfterOrderLineCreated(AbstractOrderEditActivity activity, Line orderLine, int requestCode) {
            //Default implementation is to do nothing
        }

        @Override
        public void onOrderEditFormPluginActionResult(AbstractOrderEditActivity activity, int resultCode, Intent data) {
            //Default implementation is to do nothing
        }
    };

    public static boolean isPzsPluginEnabled(Context c) {
        // A blank value, a null value or the literal text "null" after trimming all count as
        // disabled; e.g. " null " gives false.
        String navezaAuthToken = new TenantConfigEntityManager(c).load().getNavezaAuthToken();
        return navezaAuthToken != null
                && !navezaAuthToken.trim().isEmpty()
                && !navezaAuthToken.trim().equals("null");
    }
}
