/*
 * Implements direct ordering by starting REST tasks and turning their raw string results into
 * model objects with Gson before handing them to the caller's callback. Fetching products runs
 * GetAvailableProductsTask and parses a JSON array. Placing an order first builds a DirectOrder
 * from the item map, stored POS settings, the logged-in party and the vendor, then runs
 * PlaceDirectOrderTask and parses the reply. A failure from either task passes its message
 * straight to onFailed.
 */
package si.quasara.simpos.client.android.core.directorder.service;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import si.quasara.android.commons.json.GsonFactory;
import si.quasara.android.commons.task.ResultTaskCallback;
import si.quasara.simpos.client.android.VendorProvider;
import si.quasara.simpos.client.android.core.LoginManager;
import si.quasara.simpos.client.android.core.directorder.model.DirectOrder;
import si.quasara.simpos.client.android.core.directorder.model.DirectOrderLine;
import si.quasara.simpos.client.android.core.directorder.model.DirectOrderProduct;
import si.quasara.simpos.client.android.core.directorder.model.DirectOrderQuantity;
import si.quasara.simpos.client.android.core.directorder.model.DirectOrderResponse;
import si.quasara.simpos.client.android.data.Party;
import si.quasara.simpos.client.android.data.PosSettings;
import si.quasara.simpos.client.android.db.PosSettingsEntityManager;

public class DirectOrderServiceImpl implements DirectOrderService {

	private Context context;

	public DirectOrderServiceImpl(Context context) {

		this.context = context;
	}

	@Override
	public void getOrderableProducts(final DirectOrderCallback callback) {

		// The callback is raw, so the parsed list reaches onSuccess without a type check; the task
		// result is expected to be a JSON string.
		new GetAvailableProductsTask(context, new ResultTaskCallback() {
			
			@Override
			public void onTaskCompleted(Object result) {
				
				List<DirectOrderProduct> orderableProducts = parseProductsList((String) result);	
				callback.onSuccess(orderableProducts);
			}
			
			@Override
			public void onTaskFailed(String message) {
				
				callback.onFailed(message);
			}
		}).execute();		
	}

	@Override
	public void placeOrder(Map<DirectOrderProduct, BigDecimal> orderItems,
			String comment, final DirectOrderCallback<DirectOrderResponse> callback) {
		
		List<DirectOrderLine> directOrderLines = getOrderLines(orderItems);
		// Settings, party and vendor are read synchronously before the task starts, so the order
		// reflects their state at the moment placeOrder is called.
		PosSettings posSettings = new PosSettingsEntityManager(context).load();
		
		Party pos = LoginManager.getInstance(context).getLoggedInParty();
		
		// The timestamp is taken now, not when the server receives the order; the order-level
		// comment goes here while each line keeps an empty one.
		DirectOrder directOrder = new DirectOrder(new Date(), "", 
				VendorProvider.getVendor(context).getTaxNumber(), 
				VendorProvider.getVendor(context).getName(), 
				posSettings.getPosReceiptHeader(), pos.getName(), pos.getId(), 
				comment, false, directOrderLines);
		
		new PlaceDirectOrderTask(context, directOrder, new ResultTaskCallback() {
			
			@Override
			public void onTaskCompleted(Object result) {
				
				DirectOrderResponse response = parseOrderResponse((String)result);
				callback.onSuccess(response);
				
			}
			
			@Override
			public void onTaskFailed(String message) {

				callback.onFailed(message);
				
			}
		}).execute();		
	}

	private List<DirectOrderLine> getOrderLines(
			Map<DirectOrderProduct, BigDecimal> orderItems) {
		
		List<DirectOrderLine> lines = new ArrayList<DirectOrderLine>();
		
		// One line per map key, in the map's iteration order, using the product's own metric; e.g.
		// {P→2.5} gives one line of 2.5 in P's metric, and an empty map yields an empty list.
		for (DirectOrderProduct product : orderItems.keySet()) {
			
			DirectOrderQuantity quantity = new DirectOrderQuantity(orderItems.get(product), 
					product.getMetric());
			lines.add(new 
					DirectOrderLine(product, quantity, ""));
		}
		
		return lines;
	}	

	private List<DirectOrderProduct> parseProductsList(String jsonArray) {
		
		Gson gson = GsonFactory.create();
		
		// The anonymous TypeToken subclass keeps the generic element type at runtime, which Gson
		// needs to build DirectOrderProduct elements rather than untyped maps.
		return gson.fromJson(jsonArray, 
			new TypeToken<ArrayList<DirectOrderProduct>>(){}.getType());
	}	


	private DirectOrderResponse parseOrderResponse(String json) {

		Gson gson = GsonFactory.create();
		
		return gson.fromJson(json, DirectOrderResponse.class);
	}

}
