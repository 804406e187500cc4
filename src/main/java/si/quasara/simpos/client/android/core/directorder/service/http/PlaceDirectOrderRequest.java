/*
 * POST request to the placeOrder method of the direct-order service; the URL carries no
 * parameters, and the order travels as the JSON body.
 */
package si.quasara.simpos.client.android.core.directorder.service.http;

import android.content.Context;

import si.quasara.android.commons.AdvantikProxyPostRequest;
import si.quasara.android.commons.AdvantikProxyRequest;
import si.quasara.android.commons.json.GsonFactory;
import si.quasara.simpos.client.android.core.directorder.model.DirectOrder;

public class PlaceDirectOrderRequest extends AdvantikProxyPostRequest implements
		AdvantikProxyRequest {
	
	private static final String METHOD_NAME = "placeOrder";
	
	private DirectOrder order;

	public PlaceDirectOrderRequest(DirectOrder order, Context context) {
		super(buildUrl(), context);
		this.order = order;
	}

	@Override
	public String getContent() {

		// The order is serialized with a fresh Gson on every call, so any change made to the order
		// before sending shows up in the body.
		return GsonFactory.create().toJson(order);
	}
	
	private static String buildUrl() {
		
		StringBuilder builder = new StringBuilder("https://directorder.example:443/rest/json/");
		builder.append(METHOD_NAME);
		
		return builder.toString();
	}

}
