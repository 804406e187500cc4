/*
 * Product grid whose adapter starts empty. Content appears only when a caller invokes reloadList,
 * either for all products or for one group, and the list is sorted before it reaches the adapter.
 * The hosting activity must implement OnProductSelectedListener and receives the product loaded by
 * the tapped row id. onResume does not reload, so the grid keeps whatever the last reload put in
 * it.
 */
package si.quasara.simpos.client.android.core.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import si.quasara.android.commons.gui.PosGridAdapter;
import si.quasara.simpos.client.android.core.R;
import si.quasara.simpos.client.android.data.product.Product;
import si.quasara.simpos.client.android.data.product.ProductGroup;
import si.quasara.simpos.client.android.db.ProductEntityManager;

@SuppressWarnings("unchecked")
public class ProductsGridFragment extends PosItemsGridFragment {

    private OnProductSelectedListener callback;
    private ProductEntityManager entityManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onCreate runs after onAttach, so the entity manager is not available during onAttach.
        entityManager = new ProductEntityManager(getActivity());
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            callback = (OnProductSelectedListener)activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement OnProductSelectedListener");
        }
    }

    @Override
    PosGridAdapter produceGridAdapter() {
        return new ProductGridAdapter(getActivity());
    }

    @Override
    int getLayoutResource() {
        return R.layout.products_grid;
    }

    @Override
    int getGridViewId() {
        return R.id.products_grid;
    }

    @Override
    void onItemClickAction(long id) {
        // The grid row id is passed straight to load.
        callback.onProductSelected(entityManager.load(id));
    }

    /**
     * Must run after onCreateView, because getGridAdapter is null before the view exists.
     */
    public void reloadList() {
        final List<Product> entities = entityManager.findAll();
        reloadAdapter(entities);
    }

    public void reloadList(ProductGroup group) {
        final List<Product> entities = entityManager.findByGroup(group);
        reloadAdapter(entities);
    }

    private void reloadAdapter(List<Product> products) {
        // Sorts the caller's list in place with Product's natural ordering before handing it to
        // the adapter.
        Collections.sort(products);
        getGridAdapter().reload(products);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private class ProductGridAdapter extends PosGridAdapter<Product> {

        public ProductGridAdapter(Context context) {
            super(context);
        }

        @Override
        public List<Product> fillList() {
            // The first fill is always empty. Data arrives only through reloadList.
            return new ArrayList<Product>();
        }
    }
}
