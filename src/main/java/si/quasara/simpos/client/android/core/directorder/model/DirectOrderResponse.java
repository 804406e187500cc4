package si.quasara.simpos.client.android.core.directorder.model;

/**
 * The direct-order service's reply to a placed order.
 */
public class DirectOrderResponse {

	private String orderNumber;

	public String getOrderNumber() {
		return orderNumber;
	}

}
