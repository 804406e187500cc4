/*
 * List adapter that shows orderable products and keeps the quantity chosen for each one in a map
 * keyed by product. Each row shows the name, description, net unit price, current quantity and
 * line total, with up and down buttons that step the quantity by the product's multiplier. After
 * each step the row's text views are updated in place, and the listener receives the whole map.
 * Products whose quantity reaches zero are removed from the map, so its size counts the products
 * actually ordered. Lookups depend on DirectOrderProduct's equals and hashCode.
 */
package si.quasara.simpos.client.android.core.directorder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.TextView;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import si.quasara.android.commons.data.Money;
import si.quasara.android.commons.i18n.I18n;
import si.quasara.simpos.client.android.core.R;
import si.quasara.simpos.client.android.core.directorder.model.DirectOrderProduct;

public class ProductsAdapter extends ArrayAdapter<DirectOrderProduct> {

    private static final int ROW_LAYOUT_RES_ID = R.layout.direct_order_row;
    /**
     * The same list object given to ArrayAdapter, so clear and addAll in setData change it too.
     */
    private List<DirectOrderProduct> products;
    /**
     * Holds only nonzero quantities, and it is handed out and passed to the listener as this live
     * map.
     */
    private Map<DirectOrderProduct, BigDecimal> orderedProducts = new HashMap<>();
    /**
     * Only one listener is kept; addListener replaces any earlier one, and it must be set before
     * the first quantity change.
     */
    private OrderedProductsChangeListener listener;

    public ProductsAdapter(Context context, List<DirectOrderProduct> objects) {
        super(context, ROW_LAYOUT_RES_ID, objects);
        this.products = objects;
    }

    public ProductsAdapter(Context context) {
        this(context, new ArrayList<DirectOrderProduct>());
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        View rowView = convertView;
        // Recycled rows are reused and fully rebound in setFields, including new click listeners
        // for this position.
        if (rowView == null) {
            LayoutInflater inflater = LayoutInflater.from(getContext());
            rowView = inflater.inflate(ROW_LAYOUT_RES_ID, null);
        }
        setFields(rowView, position);
        return rowView;
    }

    private void setFields(final View rowView, final int position) {
        TextView nameTextView = (TextView) rowView.findViewById(R.id.direct_order_product_name_textview);
        TextView descTextView = (TextView) rowView.findViewById(R.id.direct_order_product_desc_textview);
        TextView unitPriceTextView = (TextView) rowView.findViewById(R.id.direct_order_unit_price_textview);
        final TextView qtyTextView = (TextView) rowView.findViewById(R.id.direct_order_qty_textview);
        final TextView lineTotalTextView = (TextView) rowView.findViewById(R.id.direct_order_line_total_textview);
        Button qtyUpButton = (Button) rowView.findViewById(R.id.qty_up_button);
        Button qtyDownButton = (Button) rowView.findViewById(R.id.qty_down_button);
        DirectOrderProduct product = getItem(position);
        nameTextView.setText(product.getName());
        descTextView.setText(product.getDescription());
        Money unitPrice = new Money(product.getNetUnitPriceAmount());
        unitPriceTextView.setText(I18n.i18n(unitPrice));
        BigDecimal orderedQty = orderedProducts.get(product);
        // The map supplies the shown quantity, which defaults to 0 for products not ordered.
        long quantity = orderedQty == null ? 0 : orderedQty.longValue();
        qtyTextView.setText(String.valueOf(quantity));
        lineTotalTextView.setText(I18n.i18n(new Money(product.getNetUnitPriceAmount().multiply(new BigDecimal(quantity)))));
        View.OnClickListener clickListener = new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // One listener serves both buttons and tells them apart by view id.
                QtyChangeType changeType = view.getId() == R.id.qty_up_button ? QtyChangeType.UP : QtyChangeType.DOWN;
                qtyChange(position, changeType, qtyTextView, lineTotalTextView);
            }

        };
        qtyUpButton.setOnClickListener(clickListener);
        qtyDownButton.setOnClickListener(clickListener);
    }

    private void qtyChange(int position, QtyChangeType changeType, TextView qtyTextView, TextView lineTotalTextView) {
        DirectOrderProduct product = getItem(position);
        // The current quantity is read back from the row's text, which setFields and
        // updateQuantity keep in step with the map.
        long quantity = Long.parseLong(qtyTextView.getText().toString());
        if (changeType == QtyChangeType.UP) {
            // With a multiplier of 5, up from 0 gives 5 and then 10, and down from 10 gives 5.
            quantity += product.getQuantityMultiplier();
        } else {
            // Down does nothing when the quantity is already zero.
            if (quantity > 0) {
                quantity -= product.getQuantityMultiplier();
            }
        }
        updateQuantity(position, quantity, qtyTextView, lineTotalTextView);
    }

    private void updateQuantity(int position, long quantity, TextView qtyTextView, TextView lineTotalTextView) {
        DirectOrderProduct product = getItem(position);
        BigDecimal lineTotal = product.getNetUnitPriceAmount().multiply(new BigDecimal(quantity));
        Money lineTotalMoney = new Money(lineTotal);
        qtyTextView.setText(String.valueOf(quantity));
        lineTotalTextView.setText(I18n.i18n(lineTotalMoney));
        updateOrderedProducts(product, quantity);
    }

    private void updateOrderedProducts(DirectOrderProduct product, long quantity) {
        // Removing at zero keeps the map's size equal to the number of products ordered, which the
        // activity uses to enable its button.
        if (quantity == 0) {
            orderedProducts.remove(product);
        } else {
            orderedProducts.put(product, new BigDecimal(quantity));
        }
        listener.onChange(orderedProducts);
    }

    public void setData(List<DirectOrderProduct> data) {
        // Replaces the rows only; the map of ordered quantities is not cleared.
        clear();
        addAll(data);
        notifyDataSetChanged();
    }

    public Map<DirectOrderProduct, BigDecimal> getOrderedProducts() {
        // Returns the live map, so later changes show through; the activity copies it before
        // sending an order.
        return orderedProducts;
    }

    public void addListener(OrderedProductsChangeListener listener) {
        this.listener = listener;
    }

    private enum QtyChangeType {
        UP, DOWN
    }

    public interface OrderedProductsChangeListener {

        /**
         * Ko se spremenijo količine v formi za naročila in s tem vsota celotnega naročila.
         * @param orderedProducts Ključ je produkt, vrednost pa je količina.
         */
        void onChange(Map<DirectOrderProduct, BigDecimal> orderedProducts);

    }

}
