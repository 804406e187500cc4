/*
 * Checkout screen variant that uses only the order_checkout_portrait layout.
 */
package si.quasara.simpos.client.android.core.activity;

import si.quasara.simpos.client.android.core.R;

public class OrderCheckoutPortraitActivity extends AbstractOrderCheckoutActivity {

    @Override
    protected int getLayout() {
        return R.layout.order_checkout_portrait;
    }

}
