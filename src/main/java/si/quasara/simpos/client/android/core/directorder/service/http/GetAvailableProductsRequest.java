/*
 * GET request to the direct-order service whose URL ends in the method name followed by the vendor
 * tax number.
 */
package si.quasara.simpos.client.android.core.directorder.service.http;

import android.content.Context;

import si.quasara.android.commons.AdvantikProxyGetRequest;

public class GetAvailableProductsRequest extends AdvantikProxyGetRequest {
	
	private static final String METHOD_NAME = "getAvailableProducts";

	public GetAvailableProductsRequest(String taxNumber, Context context) {
		
		super(buildUrl(taxNumber), context);
	}

	private static String buildUrl(String taxNumber) {
		
		// The tax number is appended without encoding; e.g. 123 gives a path ending in
		// getAvailableProducts/123.
		StringBuilder builder = new StringBuilder("https://directorder.example:443/rest/json/");
		builder.append(METHOD_NAME).append("/").append(taxNumber);
		
		return builder.toString();
	}
}
