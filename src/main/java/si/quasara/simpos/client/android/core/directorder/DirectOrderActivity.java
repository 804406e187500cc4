/*
 * Screen for placing a direct order. On creation it builds the view, attaches a ProductsAdapter to
 * the list and asks DirectOrderService for the orderable products, which the adapter then shows.
 * Each quantity change in the adapter comes back through onChange. That call enables the
 * place-order button only while at least one product has a quantity, and it refreshes the net
 * total. Placing an order copies the adapter's quantities and sends them with the trimmed notes to
 * the service. On success it prints a DirectOrderConfirmationPrint from that copy and shows the
 * order number before closing; on failure it shows the error and allows a retry.
 */
package si.quasara.simpos.client.android.core.directorder;

import android.app.ActionBar;
import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.math.BigDecimal;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import si.quasara.android.commons.data.Money;
import si.quasara.android.commons.gui.OkDialog;
import si.quasara.android.commons.gui.RoundedBackgroundDrawable;
import si.quasara.android.commons.i18n.I18n;
import si.quasara.android.commons.printer.DraftPrint;
import si.quasara.android.commons.utils.StringUtils;
import si.quasara.simpos.client.android.core.R;
import si.quasara.simpos.client.android.core.activity.print.PrintAction;
import si.quasara.simpos.client.android.core.directorder.model.DirectOrderProduct;
import si.quasara.simpos.client.android.core.directorder.model.DirectOrderResponse;
import si.quasara.simpos.client.android.core.directorder.service.DirectOrderService;
import si.quasara.simpos.client.android.core.directorder.service.DirectOrderServiceImpl;

public class DirectOrderActivity extends Activity implements ProductsAdapter.OrderedProductsChangeListener {

    private static final String TAG = "DirectOrderActivity";
    private DirectOrderService service;
    private Button placeOrderButton;
    private ProductsAdapter adapter;
    private ListView productsListView;
    private EditText orderNotesEditText;
    private TextView totalTextView;
    /**
     * Set when an order is sent and cleared only in the failure callback, so clicks while a
     * request is pending, or after a success, send nothing more.
     */
    private boolean orderInProgress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The service must exist before initViewFields runs, because that method ends by fetching
        // products through it.
        service = new DirectOrderServiceImpl(this);
        initView();
        // Runs after initView, since every findViewById here needs the layout that setContentView
        // installed.
        initViewFields();
    }

    private void initViewFields() {
        placeOrderButton = (Button) findViewById(R.id.direct_order_place_button);
        // Stays disabled until onChange reports at least one product with a quantity.
        placeOrderButton.setEnabled(false);
        placeOrderButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                placeOrder();
            }
        });
        placeOrderButton.requestFocus();
        productsListView = (ListView) findViewById(R.id.direct_order_products_listview);
        productsListView.setBackground(new RoundedBackgroundDrawable(Color.WHITE));
        orderNotesEditText = (EditText) findViewById(R.id.direct_order_notes_edittext);
        orderNotesEditText.setBackground(new RoundedBackgroundDrawable(Color.WHITE));
        totalTextView = (TextView) findViewById(R.id.direct_order_total_textview);
        totalTextView.setText(I18n.i18n(Money.ZERO));
        View parent = (View) totalTextView.getParent();
        parent.setBackground(new RoundedBackgroundDrawable(Color.WHITE));
        adapter = new ProductsAdapter(this);
        // Registered before any row can be clicked, because the adapter calls its listener on
        // every quantity change without checking for one.
        adapter.addListener(this);
        productsListView.setAdapter(adapter);
        fetchAvailableProducts();
    }

    private void fetchAvailableProducts() {
        service.getOrderableProducts(new DirectOrderService.DirectOrderCallback<List<DirectOrderProduct>>() {

            @Override
            public void onSuccess(List<DirectOrderProduct> products) {
                // Replaces the adapter's rows; the adapter's map of chosen quantities is left as
                // it is.
                adapter.setData(products);
            }

            @Override
            public void onFailed(String errorMessage) {
                // Only a short toast is shown, errorMessage is not displayed, and on this first
                // fetch the list stays empty.
                Toast.makeText(getBaseContext(), getString(R.string.direct_order_fetch_products_error), Toast.LENGTH_SHORT).show();
            }

        });
    }

    private void placeOrder() {
        if (orderInProgress) {
            return;
        }
        orderInProgress = true;
        // The flag and the disabled button together block a second submission until one of the
        // callbacks answers.
        updatePlaceOrderButtonState(false);
        // A copy of the adapter's map. The success callback prints from it, so it reflects the
        // quantities at the moment the order was placed.
        final Map<DirectOrderProduct, BigDecimal> orderedProducts = new LinkedHashMap<DirectOrderProduct, BigDecimal>(adapter.getOrderedProducts());
        // The notes are trimmed first, so text made only of whitespace counts as empty before
        // nullIfEmpty is applied.
        String orderNotes = StringUtils.nullIfEmpty(orderNotesEditText.getText().toString().trim());
        service.placeOrder(orderedProducts, orderNotes, new DirectOrderService.DirectOrderCallback<DirectOrderResponse>() {

            @Override
            public void onSuccess(final DirectOrderResponse response) {
                // Printing starts before the dialog opens, and it uses the copy taken when the
                // order was sent.
                printOrderConfirmation(response, orderedProducts);
                new OkDialog(
                        getString(R.string.direct_order_dialog_title),
                        getString(R.string.direct_order_dialog_order_placed) + ' ' + response.getOrderNumber(),
                        true,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Closing the screen is the only way on after a success;
                                // orderInProgress stays set, so the order cannot be sent again.
                                finish();
                            }
                        }
                ).show(DirectOrderActivity.this);
            }

            @Override
            public void onFailed(String errorMessage) {
                Log.e(TAG, "Direktnega naročila papirja ni bilo mogoče oddati. Razlog: " + errorMessage);
                orderInProgress = false;
                // Re-enables the button from the adapter's current quantities, which may have
                // changed while the request was running.
                updatePlaceOrderButtonState(adapter.getOrderedProducts().size() > 0);
                new OkDialog(getString(R.string.direct_order_dialog_title),
                        getString(R.string.direct_order_dialog_order_error) + "\n" + errorMessage,
                        true,
                        null).show(DirectOrderActivity.this);
            }

        });
    }

    private void initView() {
        setSubtitle(getString(R.string.direct_order_activity_subtitle));
        setContentView(R.layout.direct_order);
    }

    private void setSubtitle(String subtitle) {
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.setSubtitle(subtitle);
        }
    }

    private void updatePlaceOrderButtonState(boolean enabled) {
        placeOrderButton.setEnabled(enabled);
    }

    /**
     * Sums net unit price times quantity over every ordered product. For example, 1.20 × 3 plus
     * 0.50 × 2 gives 4.60, and an empty map gives Money.ZERO, as shown at start.
     */
    private void updateTotal(Map<DirectOrderProduct, BigDecimal> orderedProducts) {
        Money total = Money.ZERO;
        for (DirectOrderProduct product : orderedProducts.keySet()) {
            BigDecimal qty = orderedProducts.get(product);
            Money lineTotal = new Money(product.getNetUnitPriceAmount().multiply(qty));
            total = total.add(lineTotal);
        }
        totalTextView.setText(I18n.i18n(total));
    }

    @Override
    public void onChange(Map<DirectOrderProduct, BigDecimal> orderedProducts) {
        // The adapter calls this after each change and passes its live map, not a copy.
        updatePlaceOrderButtonState(orderedProducts.size() > 0);
        updateTotal(orderedProducts);
    }

    private void printOrderConfirmation(final DirectOrderResponse response, final Map<DirectOrderProduct, BigDecimal> orderedProducts) {
        // PrintAction gets the print through getPrint, which builds it from the response and the
        // copied quantities.
        new PrintAction(this) {

            @Override
            protected DraftPrint getPrint() {
                return new DirectOrderConfirmationPrint(DirectOrderActivity.this, orderedProducts, response);
            }

        }.execute();
    }

}
