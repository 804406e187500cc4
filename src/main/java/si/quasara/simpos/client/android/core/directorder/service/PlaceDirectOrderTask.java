/*
 * A RestTask that posts a prepared DirectOrder, showing a progress dialog with the same title as
 * the product fetch but its own message; the result goes to the supplied callback.
 */
package si.quasara.simpos.client.android.core.directorder.service;

import android.content.Context;

import si.quasara.android.commons.HttpRequest;
import si.quasara.android.commons.task.RestTask;
import si.quasara.android.commons.task.ResultTaskCallback;
import si.quasara.simpos.client.android.core.R;
import si.quasara.simpos.client.android.core.directorder.model.DirectOrder;
import si.quasara.simpos.client.android.core.directorder.service.http.PlaceDirectOrderRequest;

public class PlaceDirectOrderTask extends RestTask {
	
	private DirectOrder order;
	
	public PlaceDirectOrderTask(Context context, DirectOrder order, 
			ResultTaskCallback callback) {
		
		super(context, getDialogTitle(context), getDialogMessage(context), callback);
		// Stored after super() and read in createRequest, which wraps it in a
		// PlaceDirectOrderRequest.
		this.order = order;
	}

	@Override
	protected HttpRequest createRequest() {
		
		return new PlaceDirectOrderRequest(order, getContext());
	}

	private static String getDialogTitle(Context context) {
		
	      return context.getString(R.string.direct_order_dialog_title);
	}
	
	private static String getDialogMessage(Context context) {
		
	      return context.getString(R.string.direct_order_place_order_dialog_message);
	}
	

}
