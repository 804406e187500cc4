/*
 * A RestTask that requests the products the current vendor may order, showing a progress dialog
 * whose title and message come from string resources; the result goes to the ResultTaskCallback
 * supplied by the caller.
 */
package si.quasara.simpos.client.android.core.directorder.service;

import android.content.Context;

import si.quasara.android.commons.HttpRequest;
import si.quasara.android.commons.task.RestTask;
import si.quasara.android.commons.task.ResultTaskCallback;
import si.quasara.simpos.client.android.VendorProvider;
import si.quasara.simpos.client.android.core.R;
import si.quasara.simpos.client.android.core.directorder.service.http.GetAvailableProductsRequest;

public class GetAvailableProductsTask extends RestTask {
	
	public GetAvailableProductsTask(Context context, ResultTaskCallback callback) {
		// The dialog texts come from static helpers because instance methods cannot be called
		// before super() completes.
		super(context, getDialogTitle(context), getDialogMessage(context), callback);
	}

	@Override
	protected HttpRequest createRequest() {
		
		// The tax number is read when the request is created, not when the task is constructed.
		String taxNumber = VendorProvider.getVendor(getContext()).getTaxNumber();	
		return new GetAvailableProductsRequest(taxNumber, getContext());
	}

	private static String getDialogTitle(Context context) {
		
	      return context.getString(R.string.direct_order_dialog_title);
	}
	
	private static String getDialogMessage(Context context) {
		
	      return context.getString(R.string.direct_order_fetching_products_dialog_message);
	}
	

}
