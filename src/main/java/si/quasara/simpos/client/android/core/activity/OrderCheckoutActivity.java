/*
 * Checkout screen built on the order_checkout layout. After the parent's setup it finds the
 * embedded order view fragment and shows the parent's orderInstance in it.
 */
package si.quasara.simpos.client.android.core.activity;

import android.os.Bundle;

import si.quasara.simpos.client.android.core.R;

public class OrderCheckoutActivity extends AbstractOrderCheckoutActivity {

    private OrderViewFragment orderViewFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        orderViewFragment = (OrderViewFragment) getSupportFragmentManager().findFragmentById(R.id.order_pos_view_fragment);
        // This runs after super.onCreate, so it uses the orderInstance field that the parent class
        // provides.
        orderViewFragment.updateView(orderInstance, true);
    }

    @Override
    protected int getLayout() {
        return R.layout.order_checkout;
    }

}
