/*
 * Lists product groups in the shared entity list fragment. It supplies the edit activity, its
 * intent extra key, the add-button text, a lazily created entity manager, and a row adapter that
 * shows each group's name and description.
 */
package si.quasara.simpos.client.android.lite.activity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

import si.quasara.android.commons.db.EntityManager;
import si.quasara.simpos.client.android.data.product.ProductGroup;
import si.quasara.simpos.client.android.db.ProductGroupEntityManager;
import si.quasara.simpos.client.android.lite.R;

public class ProductGroupsFragment extends LiteEntityListFragment<ProductGroup> {

	private ProductGroupEntityManager entityManager;

	@Override
	Class<ProductGroupEditActivity> getEditActivityClass() {
		return ProductGroupEditActivity.class;
	}

	@Override
	ArrayAdapter<ProductGroup> getMyListAdapter(List<ProductGroup> ProductGroups) {
		return new MyListAdapter(getActivity(), R.layout.product_group_list_row, android.R.id.text1, ProductGroups); 
	}
	
	@Override
	EntityManager<ProductGroup> getEntityManager() {
		// Built from the hosting activity on first use and reused on later calls.
		if (entityManager == null) {
			entityManager = new ProductGroupEntityManager(getActivity());
		}
		return entityManager;
	}
	
	@Override
	int getAddButtonText() {
		return R.string.add_new_product_group;
	}
	
	@Override
	String getEditActivityEntityExtra() {
		return ProductGroupEditActivity.PRODUCT_GROUP_EXTRA;
	}
	
	private class MyListAdapter extends ArrayAdapter<ProductGroup> {

		public MyListAdapter(Context context, int resource, int textViewResourceId, List<ProductGroup> objects) {
			super(context, resource, textViewResourceId, objects);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View v = convertView;
			if (v == null) {
				LayoutInflater vi = (LayoutInflater)ProductGroupsFragment.this.getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				v = vi.inflate(R.layout.product_group_list_row, null);
			}
			ProductGroup productGroup = getItem(position);
			setText(v, R.id.product_group_row_name_text, productGroup.getName());
			setText(v, R.id.product_group_row_description_text, productGroup.getDescription());
			return v;
		}

		/**
		 * Looks up the TextView by id inside row v, so one helper fills both the name and the
		 * description.
		 */
		private void setText(View v, int viewId, final String text) {
			TextView textView = (TextView)v.findViewById(viewId);
			textView.setText(text);
		}
		
	}
	
}
