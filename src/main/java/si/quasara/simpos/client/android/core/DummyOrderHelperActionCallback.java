/*
 * A callback that ignores both success and error, for callers that need no result handling.
 */
package si.quasara.simpos.client.android.core;

import si.quasara.simpos.client.android.data.order.Order;

public class DummyOrderHelperActionCallback implements OrderHelperActionCallback {

	@Override
	public void onError(Order order, String errorMessage) {

	}

	@Override
	public void onSucceeded(Order order) {

	}

}
