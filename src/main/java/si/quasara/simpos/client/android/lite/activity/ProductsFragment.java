/*
 * Lists products in the shared entity list fragment. It supplies the product edit activity, its
 * intent extra key, the add-button text, a lazily created entity manager, and a row adapter that
 * shows name, group and base gross price.
 */
package si.quasara.simpos.client.android.lite.activity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

import si.quasara.android.commons.data.Money;
import si.quasara.android.commons.db.EntityManager;
import si.quasara.simpos.client.android.data.product.Product;
import si.quasara.simpos.client.android.data.product.ProductGroup;
import si.quasara.simpos.client.android.db.ProductEntityManager;
import si.quasara.simpos.client.android.lite.R;

public class ProductsFragment extends LiteEntityListFragment<Product> {

	private ProductEntityManager entityManager;

	@Override
	Class<ProductEditActivity> getEditActivityClass() {
		return ProductEditActivity.class;
	}

	@Override
	ArrayAdapter<Product> getMyListAdapter(List<Product> products) {
		return new MyListAdapter(getActivity(), R.layout.product_list_row, android.R.id.text1, products); 
	}
	
	@Override
	EntityManager<Product> getEntityManager() {
		// Built from the hosting activity on first use and reused on later calls.
		if (entityManager == null) {
			entityManager = new ProductEntityManager(getActivity());
		}
		return entityManager;
	}
	
	@Override
	int getAddButtonText() {
		return R.string.add_new_product;
	}
	
	@Override
	String getEditActivityEntityExtra() {
		return ProductEditActivity.PRODUCT_EXTRA;
	}

	private class MyListAdapter extends ArrayAdapter<Product> {

		public MyListAdapter(Context context, int resource, int textViewResourceId, List<Product> objects) {
			super(context, resource, textViewResourceId, objects);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View v = convertView;
			if (v == null) {
				LayoutInflater vi = (LayoutInflater)ProductsFragment.this.getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				v = vi.inflate(R.layout.product_list_row, null);
			}
			Product product = getItem(position);
			setText(v, R.id.product_row_name_text, product.getName());
			TextView groupTextView = (TextView)v.findViewById(R.id.product_row_group_text);
            ProductGroup group = product.getGroup();
            // Setting an empty string for a product without a group also clears a group name left
            // in a recycled row.
            if (group != null) {
                groupTextView.setText(group.getName());
            } else {
                groupTextView.setText("");
            }
			// Null for a product saved with an empty price field, which the editor allows when the
			// price is set at sale. That row then shows an empty price.
			Money price = product.getPrice().getBaseGrossPrice();
            setText(v, R.id.product_row_price_text, price != null ? price.toLocalizedString() : "");
			return v;
		}

		private void setText(View v, int textViewId, final String text) {
			TextView textView = (TextView)v.findViewById(textViewId);
			textView.setText(text);
		}
		
	}
	
}
