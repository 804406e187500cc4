/*
 * Callback for a component that reports which order was selected.
 */
package si.quasara.simpos.client.android.core.activity;

import si.quasara.simpos.client.android.data.order.Order;

public interface OnOrderSelectedListener {
	
	public void onOrderSelected(Order order);

}
