/*
 * Lets the user choose one product on a portrait screen and returns it to the caller. onCreate
 * looks up the two fragments declared in the layout and hides the group strip when that fragment
 * says it should not show. It then fills the grid with the first group's products, or with all
 * products when there are no groups. The activity implements both listener interfaces: a group tap
 * reloads the grid for that group, and a product tap finishes with RESULT_OK and the product as an
 * extra.
 */
package si.quasara.simpos.client.android.core.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import java.util.List;

import si.quasara.android.commons.gui.OrientationProvider;
import si.quasara.simpos.client.android.core.R;
import si.quasara.simpos.client.android.data.product.Product;
import si.quasara.simpos.client.android.data.product.ProductGroup;

/**
 * Portrait product picker: the group strip filters the product grid, and the tapped product is
 * returned in "SelectProductPortraitActivity.SelectedProduct".
 */
public class SelectProductPortraitActivity extends FragmentActivity
        implements OnProductGroupSelectedListener, OnProductSelectedListener {

    /**
     * Kept as a field because both the first load in onCreate and every later group tap reload
     * this same grid.
     */
    private ProductsGridFragment productsGridFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.select_product_portrait);
        setRequestedOrientation(OrientationProvider.getOrientation(this));

        // Both ids must name fragments of these types in select_product_portrait; a missing
        // fragment gives null here and the calls below would throw NullPointerException.
        productsGridFragment = (ProductsGridFragment) getSupportFragmentManager().findFragmentById(R.id.select_product_products_fragment);
        ProductGroupsLinearFragment groupsFragment = (ProductGroupsLinearFragment) getSupportFragmentManager().findFragmentById(R.id.select_product_groups_fragment);

        // getView is null until the fragment has built its view, so the strip is hidden only when
        // a view exists to hide.
        if (!groupsFragment.shouldBeVisible() && groupsFragment.getView() != null) {
            groupsFragment.getView().setVisibility(View.GONE);
        }
        // As in the order editor: all products without groups, otherwise the first group's.
        List<ProductGroup> groups = groupsFragment.getItems();
        if (groups.isEmpty()) {
            productsGridFragment.reloadList();
        } else {
            productsGridFragment.reloadList(groups.get(0));
        }
    }

    @Override
    public void onProductGroupSelected(ProductGroup productGroup) {
        // Each group tap replaces the grid's contents with that group's products; the selection is
        // not remembered across taps.
        productsGridFragment.reloadList(productGroup);
    }

    @Override
    public void onProductSelected(Product product) {
        Intent result = new Intent();
        // The caller must read the product under exactly this key string; putExtra accepts Product
        // only because it is Parcelable or Serializable.
        result.putExtra("SelectProductPortraitActivity.SelectedProduct", product);
        setResult(RESULT_OK, result);
        finish();
    }
}
