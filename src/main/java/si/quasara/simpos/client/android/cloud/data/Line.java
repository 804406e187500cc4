package si.quasara.simpos.client.android.cloud.data;

import java.io.Serializable;

import si.quasara.android.commons.data.Price;
import si.quasara.android.commons.data.Quantity;

/**
 * A cloud receipt line. The price is the unit price, with any discount already in it.
 */
public class Line implements Serializable {
    private Product product;
    private Quantity quantity;
    private Price price;

    public Line(Product product, Quantity quantity, Price price) {
        this.product = product;
        this.quantity = quantity;
        this.price = price;
    }

    /**
     * Unit price times quantity, the same as the local order line's total.
     */
    public Price getTotal() {
        return price.multiply(quantity.toBigDecimal());
    }
}
