/*
 * Callback for a component that reports which product was selected.
 */
package si.quasara.simpos.client.android.core.activity;

import si.quasara.simpos.client.android.data.product.Product;

public interface OnProductSelectedListener {
	
	public void onProductSelected(Product product);

}
