/*
 * Models one order line: a product, quantity, display name, comment and unit price, with the total
 * computed on demand as unit price times quantity. Every quantity change replaces the Quantity
 * object in the field. A discount is applied by replacing the price with its discounted form, so
 * the discount lives inside the Price. copy and negate build lines without an id, order id or
 * transient data.
 */
package si.quasara.simpos.client.android.data.order;

import android.content.Context;

import java.math.BigDecimal;

import si.quasara.android.commons.data.Discount;
import si.quasara.android.commons.data.Entity;
import si.quasara.android.commons.data.Price;
import si.quasara.android.commons.data.Quantity;
import si.quasara.simpos.client.android.data.product.PriceRuleResolver;
import si.quasara.simpos.client.android.data.product.Product;

public class Line extends Entity {

    private Product          product;
    private Quantity         quantity;
    private String           name;
    private String           comment;
    private Price            price;
    private AdditionalTransientData additionalTransientData;
    private Long             orderId;

    public Line(Long id, Long orderId, Product product, Quantity quantity, Price price, String name, String comment) {
        super(id);
        this.orderId = orderId;
        this.product = product;
        this.quantity = quantity;
        this.price = price;
        this.name = name;
        this.comment = comment;
    }

    /**
     * Starts a one-unit line under the product's name. With a null context it uses the product's
     * own price. Otherwise it uses PriceRuleResolver's active gross price for that context.
     */
    public Line(Product product, Context context) {
        this(product,
             product.getName(),
             Quantity.ONE,
             context == null ? product.getPrice() : new PriceRuleResolver(product).getActiveGrossPrice(context));
    }

    /**
     * Leaves id, order id and comment unset; copy relies on this constructor.
     */
    public Line(Product product, String description, Quantity quantity, Price price) {
        this.product = product;
        this.name = description;
        this.quantity = quantity;
        this.price = price;
    }

    public Product getProduct() {
        return product;
    }

    public Quantity getQuantity() {
        return quantity;
    }

    public String getName() {
        return name;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public Price getUnitPrice() {
        return price;
    }

    public void setUnitPrice(Price price) {
        this.price = price;
    }

    /**
     * Replaces the stored price with the result of applyDiscount, so getDiscount reads the
     * discount back from the price.
     */
    public void setDiscount(Discount discount) {
        price = price.applyDiscount(discount);
    }

    public Discount getDiscount() {
        return price.getDiscount();
    }

    /**
     * Multiplies the unit price by the quantity's BigDecimal value, so 3 units at 2.50 give 7.50.
     */
    public Price getTotal() {
        return price.multiply(quantity.toBigDecimal());
    }

    public void addOneQuantity() {
        quantity = new Quantity(quantity.toBigDecimal().add(BigDecimal.ONE));
    }

    /**
     * Wraps the BigDecimal in a Quantity and delegates to the private overload, which negate also
     * uses.
     */
    public void setQuantity(BigDecimal quantity) {
        setQuantity(new Quantity(quantity));
    }

    private void setQuantity(Quantity quantity) {
        this.quantity = quantity;
    }

    /**
     * No check is made here, so a quantity of 1 becomes 0 and 0 becomes -1.
     */
    public void subtractOneQuantity() {
        quantity = new Quantity(quantity.toBigDecimal().subtract(BigDecimal.ONE));
    }

    public void setOrderId(Long orderId) {
        this.orderId = orderId;
    }

    public Long getOrderId() {
        return orderId;
    }

    /**
     * Carries over the product, name, quantity, price and comment. The id, order id and additional
     * transient data are not copied.
     */
    public Line copy() {
        Line copy = new Line(
                product,
                name,
                quantity,
                price);
        copy.setComment(comment);
        return copy;
    }

    /**
     * Same product and unit price with the quantity's sign flipped, e.g. 3 becomes -3, so the
     * total flips sign too.
     */
    public Line negate() {
        Line negation = copy();
        negation.setQuantity(quantity.negate());
        return negation;
    }

    public AdditionalTransientData getAdditionalTransientData() {
        return additionalTransientData;
    }

    public void setAdditionalTransientData(AdditionalTransientData additionalTransientData) {
        this.additionalTransientData = additionalTransientData;
    }
}
