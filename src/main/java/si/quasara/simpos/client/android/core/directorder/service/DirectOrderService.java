/*
 * Asynchronous contract for fetching orderable products and placing an order; neither returns a
 * value, and each reports either its result or an error message through a callback.
 */
package si.quasara.simpos.client.android.core.directorder.service;

import java.math.BigDecimal;
import java.util.Map;

import si.quasara.simpos.client.android.core.directorder.model.DirectOrderProduct;
import si.quasara.simpos.client.android.core.directorder.model.DirectOrderResponse;

public interface DirectOrderService {

	void getOrderableProducts(DirectOrderCallback callback);
	
	/**
	 * orderItems maps each product to its quantity, and comment applies to the whole order rather
	 * than to single lines.
	 */
	void placeOrder(Map<DirectOrderProduct, BigDecimal> orderItems, 
			String comment, DirectOrderCallback<DirectOrderResponse> callback);

	interface DirectOrderCallback<T> {
		
		void onSuccess(T result);
		
		void onFailed(String errorMessage);
	}
}
