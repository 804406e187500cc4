/*
 * Reopens checkout for an already closed order so its payment can be changed. It picks the
 * portrait or landscape checkout screen by the current orientation and passes the order as the
 * "order" extra.
 */
package si.quasara.simpos.client.android.core;

import android.content.Context;
import android.content.Intent;

import si.quasara.android.commons.Action;
import si.quasara.android.commons.gui.OrientationProvider;
import si.quasara.simpos.client.android.core.activity.AbstractOrderCheckoutActivity;
import si.quasara.simpos.client.android.core.activity.OrderCheckoutActivity;
import si.quasara.simpos.client.android.core.activity.OrderCheckoutPortraitActivity;
import si.quasara.simpos.client.android.data.order.Order;

public class ChangePaymentAction implements Action {

	public static final int CHECKOUT_ACTIVITY_REQUEST_CODE = 1001;
	
	private Context context;
	private Order order;
	
	public ChangePaymentAction(Context context, Order order) {
		// Only closed orders are accepted; any other order fails construction with an
		// AssertionError.
		if (!order.isClosed()) {
			throw new AssertionError();
		}
		this.context = context;
		this.order = order;
	}
	
	@Override
	public void execute() {
		Intent intent = new Intent(context, getCheckoutActivityClass());
		intent.putExtra("order", order);
		startCheckoutActivity(intent);
	}
	
	/**
	 * This is public and separate from execute, so a subclass can change how the prepared intent
	 * is launched.
	 */
	public void startCheckoutActivity(Intent intent) {
		context.startActivity(intent);
	}
	
	private Class<? extends AbstractOrderCheckoutActivity> getCheckoutActivityClass() {
		return OrientationProvider.isPortrait(context) ? OrderCheckoutPortraitActivity.class : OrderCheckoutActivity.class;
	}

	@Override
	public String getName() {
		return context.getString(R.string.change_payment);
	}

}
