/*
 * Callback for a component that reports which product group was selected.
 */
package si.quasara.simpos.client.android.core.activity;

import si.quasara.simpos.client.android.data.product.ProductGroup;

public interface OnProductGroupSelectedListener {
	
	public void onProductGroupSelected(ProductGroup productGroup);

}
