/*
 * Order entry screen with a product group list and a product grid. Picking a group reloads the
 * grid. Picking a product first runs the receipt plugin's validation, then adds a line to the
 * order view and passes it to the plugin. When the tenant config turns on product barcodes, a
 * scanner dialog reopens after each product and on resume, and looks products up by barcode.
 * Checkout buttons are shown or hidden by which payment methods exist, and setup runs again on
 * every resume.
 */
package si.quasara.simpos.client.android.core.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import java.util.List;

import si.quasara.android.commons.gui.BarcodeScannerDialog;
import si.quasara.android.commons.gui.EditTextDialog;
import si.quasara.android.commons.gui.OkDialog;
import si.quasara.android.commons.gui.PosGridButtonSuperColorProviderContainer;
import si.quasara.simpos.client.android.core.FiscalisationManagerFactory;
import si.quasara.simpos.client.android.core.R;
import si.quasara.simpos.client.android.core.plugin.IssueReceiptWorkflowPlugin;
import si.quasara.simpos.client.android.core.plugin.PluginFactory;
import si.quasara.simpos.client.android.core.plugin.PluginValidationException;
import si.quasara.simpos.client.android.data.order.Line;
import si.quasara.simpos.client.android.data.product.Product;
import si.quasara.simpos.client.android.data.product.ProductGroup;
import si.quasara.simpos.client.android.db.ProductEntityManager;
import si.quasara.simpos.client.android.db.TenantConfigEntityManager;

public class OrderEditActivity extends AbstractOrderEditActivity
        implements OnProductGroupSelectedListener, OnProductSelectedListener {

    private ProductsGridFragment productsGridFragment;

    private ProductGroupsLinearFragment productsGroupsFragment;

    private Button checkoutButton;

    private Button checkoutCashButton;

    /**
     * Obtained from PluginFactory in onCreate and used on every product selection, so products can
     * only be picked after onCreate.
     */
    private IssueReceiptWorkflowPlugin plugin;

    /**
     * Created only when the tenant config has product barcodes in use; the scanner dialog that
     * reads it opens under the same config check.
     */
    private ProductEntityManager productEntityManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        plugin = PluginFactory.getPlugin(this);

        productsGridFragment = (ProductsGridFragment) getSupportFragmentManager().findFragmentById(R.id.products_grid_fragment);
        productsGroupsFragment = (ProductGroupsLinearFragment) getSupportFragmentManager().findFragmentById(R.id.product_groups_fragment);
        checkoutButton = (Button) findViewById(R.id.checkout_button);
        checkoutCashButton = (Button) findViewById(R.id.checkout_cash_button);

        handleCheckoutButtons();

        handleGroupsFragment();

        loadInitialProducts();

        // After the views and products are set up, the fiscalisation manager checks the receipt
        // header for this activity.
        FiscalisationManagerFactory.getFiscalisationManager(this).validateReceiptHeader(this);

        if (new TenantConfigEntityManager(this).load().isProductBarcodesInUse()) {
            productEntityManager = new ProductEntityManager(this);
        }
    }

    private void showBarcodeScannerDialog() {
        BarcodeScannerDialog d = new BarcodeScannerDialog(getString(R.string.scan_product_title),
                getString(R.string.scan_product_message), new EditTextDialog.EditorCallback() {

            @Override
            public void textEdited(String barcode) {
                // An unknown barcode shows a toast and reopens the dialog so scanning continues. A
                // match goes through onProductSelected, which reopens the dialog itself when
                // barcodes are in use.
                Product product = productEntityManager.findByBarcode(barcode);
                if (product == null) {
                    Toast.makeText(OrderEditActivity.this, R.string.product_not_found, Toast.LENGTH_LONG).show();
                    showBarcodeScannerDialog();
                } else {
                    Toast.makeText(OrderEditActivity.this, getString(R.string.product_selected,
                            product.getName()), Toast.LENGTH_LONG).show();
                    onProductSelected(product);
                }
            }

        });

        d.show(this);
    }

    private void handleCheckoutButtons() {
        // The general checkout button is hidden only when cash is the single method, since the
        // cash button then covers it. It shows when there are several methods or when cash is
        // missing.
        checkoutButton.setVisibility(!hasMoreThanOnePaymentMethod() && isCashPaymentMethodAvailable() ? View.GONE : View.VISIBLE);
        checkoutCashButton.setVisibility(isCashPaymentMethodAvailable() ? View.VISIBLE : View.GONE);

        // When a super-color provider is set and in use, both buttons get a white background and
        // black text.
        if (PosGridButtonSuperColorProviderContainer.isSet()
                && PosGridButtonSuperColorProviderContainer.getProvider().isSuperColorInUse()) {
            checkoutButton.setBackgroundResource(R.drawable.classic_button_white);
            checkoutCashButton.setBackgroundResource(R.drawable.classic_button_white);

            checkoutButton.setTextColor(Color.BLACK);
            checkoutCashButton.setTextColor(Color.BLACK);
        }
    }

    @Override
    protected void disableCheckoutButtons() {
        checkoutCashButton.setEnabled(false);
        checkoutButton.setEnabled(false);
    }

    private void handleGroupsFragment() {
        // The fragment's view can be null, hence the check before hiding it.
        if (!productsGroupsFragment.shouldBeVisible()) {
            View groupsView = productsGroupsFragment.getView();
            if (groupsView != null) {
                groupsView.setVisibility(View.GONE);
            }
        }
    }

    private void loadInitialProducts() {
        List<ProductGroup> productsGroups = productsGroupsFragment.getItems();

        // Without groups the whole product list loads; otherwise the first group's products load.
        if (productsGroups.isEmpty()) {
            productsGridFragment.reloadList();
        } else {
            productsGridFragment.reloadList(productsGroups.get(0));
        }
    }

    @Override
    public void onProductGroupSelected(ProductGroup productGroup) {
        productsGridFragment.reloadList(productGroup);
    }

    @Override
    public void onProductSelected(Product product) {
        // Products picked during checkout are ignored.
        if (isCheckoutInProgress) {
            return;
        }

        // Validation throws before the line is added, so a rejected product leaves the order
        // unchanged and an error dialog shows.
        try {
            plugin.validateSelectedProduct(this, product);
            Line line = orderViewFragment.addOrderLine(product);
            // The plugin gets the new line and its position in the order view.
            plugin.performAfterOrderLineCreated(this, line, orderViewFragment.getLineIndex(line));
        } catch (PluginValidationException e) {
            new OkDialog(getString(R.string.error), e.getMessage()).show(this);
        }

        // Runs after accepted and rejected products alike, so the scanner reopens after every
        // selection when barcodes are in use.
        if (new TenantConfigEntityManager(this).load().isProductBarcodesInUse()) {
            showBarcodeScannerDialog();
        }
    }

    @Override
    protected int getLayout() {
        return R.layout.order_edit;
    }

    @Override
    protected void onResume() {
        // Products, groups and checkout buttons are refreshed on every resume so that changes made
        // elsewhere appear here; super.onResume runs last.
        loadInitialProducts();
        handleGroupsFragment();
        handleCheckoutButtons();

        if (new TenantConfigEntityManager(this).load().isProductBarcodesInUse()) {
            showBarcodeScannerDialog();
        }

        super.onResume();
    }

}
