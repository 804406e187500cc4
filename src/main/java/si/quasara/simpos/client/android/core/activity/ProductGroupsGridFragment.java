/*
 * Grid of product groups for an activity that must implement OnProductGroupSelectedListener.
 * onAttach creates the group entity manager and stores the activity as the callback. A tap loads
 * the group by the grid row id and passes it on. The grid list is read from findAll and sorted,
 * both when the adapter first fills and again on every onResume, so changes made elsewhere show up
 * after returning to the screen.
 */
package si.quasara.simpos.client.android.core.activity;

import android.app.Activity;
import android.content.Context;

import java.util.Collections;
import java.util.List;

import si.quasara.android.commons.gui.PosGridAdapter;
import si.quasara.simpos.client.android.core.R;
import si.quasara.simpos.client.android.data.product.ProductGroup;
import si.quasara.simpos.client.android.db.ProductGroupEntityManager;

/**
 * The raw PosItemsGridFragment supertype makes the generic adapter calls unchecked.
 */
@SuppressWarnings("unchecked")
public class ProductGroupsGridFragment extends PosItemsGridFragment {

    private OnProductGroupSelectedListener callback;
    private ProductGroupEntityManager entityManager;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        entityManager = new ProductGroupEntityManager(getActivity());

        try {
            // A host that does not implement the listener fails at attach time with a message
            // naming the interface.
            callback = (OnProductGroupSelectedListener)activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement OnProductGroupSelectedListener");
        }
    }

    @Override
    PosGridAdapter produceGridAdapter() {
        return new ProductGroupGridAdapter(getActivity());
    }

    @Override
    int getLayoutResource() {
        return R.layout.product_groups_grid;
    }

    @Override
    int getGridViewId(){
        return R.id.product_groups_grid;
    }

    @Override
    void onItemClickAction(long id){
        // The grid row id is used directly as the key for load.
        callback.onProductGroupSelected(entityManager.load(id));
    }

    /**
     * True only when two or more groups exist. Each call queries every group again.
     */
    public boolean shouldBeVisible() {
        return entityManager.findAll().size() > 1;
    }

    private List<ProductGroup> getList() {

        final List<ProductGroup> entities = entityManager.findAll();
        // Sorts the list returned by findAll in place, using ProductGroup's natural ordering.
        Collections.sort(entities);
        return entities;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The adapter is refilled on each resume rather than only once at creation.
        getGridAdapter().reload(getList());
    }

    private class ProductGroupGridAdapter extends PosGridAdapter<ProductGroup> {

        public ProductGroupGridAdapter(Context context) {
            super(context);
        }

        @Override
        public List<ProductGroup> fillList() {
            return getList();
        }
    }
}
