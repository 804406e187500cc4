/*
 * Horizontal strip of product groups for an activity that must implement
 * OnProductGroupSelectedListener. getItems returns the stored groups sorted. When any product is
 * found for a NullProductGroup, a placeholder group built from string resources is put in front. A
 * tap hands the chosen group object straight to the activity, so the placeholder is delivered to
 * the listener like any other group.
 */
package si.quasara.simpos.client.android.core.activity;

import android.app.Activity;

import java.util.Collections;
import java.util.List;

import si.quasara.simpos.client.android.core.R;
import si.quasara.simpos.client.android.data.product.Product;
import si.quasara.simpos.client.android.data.product.ProductGroup;
import si.quasara.simpos.client.android.db.ProductEntityManager;
import si.quasara.simpos.client.android.db.ProductGroupEntityManager;

@SuppressWarnings("unchecked")
public class ProductGroupsLinearFragment extends PosItemsLinearFragment<ProductGroup> {

    private OnProductGroupSelectedListener callback;
    private ProductGroupEntityManager entityManager;
    private ProductEntityManager productEntityManager;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        entityManager = new ProductGroupEntityManager(getActivity());
        productEntityManager = new ProductEntityManager(getActivity());

        try {
            callback = (OnProductGroupSelectedListener)activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement OnProductGroupSelectedListener");
        }
    }

    @Override
    List<ProductGroup> getItems() {

        final List<ProductGroup> productGroups = entityManager.findAll();
        Collections.sort(productGroups);

        if (shouldAddNullProductGroup()) {
            // Inserted at index 0 after sorting, so the placeholder always comes first and gets
            // view id 0 in the base strip.
            productGroups.add(0, new NullProductGroup());
        }

        return productGroups;
    }

    private boolean shouldAddNullProductGroup() {

        // The placeholder is offered only when this query for a NullProductGroup returns at least
        // one product.
        final List<Product> products = productEntityManager.findByGroup(new NullProductGroup());
        return !products.isEmpty();
    }

    @Override
    void onItemClickAction(ProductGroup item) {
        callback.onProductGroupSelected(item);
    }

    public boolean shouldBeVisible() {
        // Counts only stored groups, so the placeholder never makes the strip visible on its own.
        return entityManager.findAll().size() > 1;
    }

    /**
     * An inner class because its name and description come from this fragment's string resources,
     * so it can only be built while the fragment is attached.
     */
    public class NullProductGroup extends ProductGroup {

        public NullProductGroup() {
            super(ProductGroupsLinearFragment.this.getString(R.string.null_product_group_name), ProductGroupsLinearFragment.this.getString(R.string.null_product_group_desc));
        }
    }
}
