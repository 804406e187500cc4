/*
 * Models a sellable product shown as a grid item, holding its group, its regular, happy hour and
 * special event prices, display overrides and sale options. The main text uses the button text
 * when it is non-empty, otherwise the name, and the bottom text resolves the currently active
 * price through PriceRuleResolver. Its display color falls back to the group's color, then to
 * DEFAULT_DISPLAY_COLOR. Equality and hashing rest on the entity id alone, and sorting uses the
 * sort index, then the name.
 */
package si.quasara.simpos.client.android.data.product;

import android.content.Context;

import java.text.Collator;

import si.quasara.android.commons.data.Color;
import si.quasara.android.commons.data.Entity;
import si.quasara.android.commons.data.Money;
import si.quasara.android.commons.data.Price;
import si.quasara.android.commons.data.SoftDeletableEntity;
import si.quasara.android.commons.gui.GridItem;

public class Product extends SoftDeletableEntity implements GridItem, Comparable<Product> {

    private static final int DEFAULT_DISPLAY_COLOR = 0xffffffff;

    private String description;
    private ProductGroup group;
    private Price price;
    private Price happyHourPrice;
    private Price specialEventPrice;

    private String buttonText;
    private Color color;

    private boolean isPriceSetAtSale;
    private boolean isWeightedAtSale;

    private Integer sortIndex;
    private String barcode;
    private Long preparationPointId;

    /**
     * Leaves color null, so setColor must be called before getDisplayColorRgb is used.
     */
    public Product() {

    }

    public Product(String name, String description, ProductGroup group, Price price) {
        this(name, description, null, group, price);
    }

    /**
     * The color is wrapped even when null; whether it then counts as set is decided by Color.isSet
     * in getDisplayColorRgb.
     */
    public Product(String name, String description, Integer color, ProductGroup group, Price price) {
        super(name);
        this.description = description;
        this.color = new Color(color);
        this.group = group;
        this.price = price;
    }

    public String getDescription() {
        return description;
    }

    public ProductGroup getGroup() {
        return group;
    }

    public Price getPrice() {
        return price;
    }

    @Override
    public String getMainText() {
        return (buttonText == null || buttonText.isEmpty()) ? getName() : buttonText;
    }

    /**
     * Builds a resolver and loads settings on each call, so the shown price follows the rules
     * active at that moment. Shows an empty string when there is no active price or it has no base
     * gross price.
     */
    @Override
    public String getBottomText(Context context) {
        final PriceRuleResolver priceRuleResolver = new PriceRuleResolver(this);
        Price activePrice = priceRuleResolver.getActiveGrossPrice(context);
        Money price = activePrice != null ? activePrice.getBaseGrossPrice() : null;
        return price != null ? price.toString() : "";
    }

    @Override
    public boolean isActive() {
        return true;
    }

    @Override
    public int getDisplayColorRgb() {
        // Fallback order: the product's own color if set, else its group's display color, else
        // DEFAULT_DISPLAY_COLOR.
        if (!color.isSet()) {
            if (group != null) {
                return group.getDisplayColorRgb();
            } else {
                return DEFAULT_DISPLAY_COLOR;
            }
        }
        return color.getValue();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // Requires the exact same class, so an instance of a subclass never equals a plain
        // Product; two products that both lack an id compare equal.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        Entity entity = (Entity) o;

        if (getId() != null ? !getId().equals(entity.getId()) : entity.getId() !=
                null) {
            return false;
        }

        return true;
    }

    @Override
    public int hashCode() {
        // Hashes the id only, giving 0 when there is no id, so it agrees with equals.
        return getId() != null ? getId().hashCode() : 0;
    }

    @Override
    public int compareTo(Product another) {
        // getSortIndex maps a missing index to Integer.MAX_VALUE, so unindexed products sort after
        // indexed ones; for example, indexes 2, null and 5 order as 2, 5, null.
        int result = getSortIndex().compareTo(another.getSortIndex());
        if (result != 0) {
            return result;
        }
        // Ties are broken by name with a Collator for the default locale, so ordering follows that
        // locale's rules rather than raw character codes.
        Collator collator = Collator.getInstance();
        return collator.compare(getName(), another.getName());
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setGroup(ProductGroup group) {
        this.group = group;
    }

    public void setPrice(Price price) {
        this.price = price;
    }

    public void setColor(Integer color) {
        this.color = new Color(color);
    }

    public String getButtonText() {
        return buttonText;
    }

    public void setButtonText(String buttonText) {
        this.buttonText = buttonText;
    }

    public boolean isWeightedAtSale() {
        return isWeightedAtSale;
    }

    public void setWeightedAtSale(boolean weightedAtSale) {
        isWeightedAtSale = weightedAtSale;
    }

    public boolean isPriceSetAtSale() {
        // Also true when there is no price or the price has no base gross price, so an unpriced
        // product is reported as priced at sale even when the flag is false.
        return isPriceSetAtSale || price == null || price.getBaseGrossPrice() == null;
    }

    public void setPriceSetAtSale(boolean priceSetAtSale) {
        isPriceSetAtSale = priceSetAtSale;
    }

    public void setHappyHourPrice(Price happyHourPrice) {
        this.happyHourPrice = happyHourPrice;
    }

    public void setSpecialEventPrice(Price specialEventPrice) {
        this.specialEventPrice = specialEventPrice;
    }

    public Price getHappyHourPrice() {
        return happyHourPrice;
    }

    public Price getSpecialEventPrice() {
        return specialEventPrice;
    }

    public Integer getSortIndex() {
        return (sortIndex == null) ? Integer.MAX_VALUE : sortIndex;
    }

    public void setSortIndex(Integer sortIndex) {
        this.sortIndex = sortIndex;
    }

    public Long getPreparationPointId() {
        return preparationPointId;
    }

    public void setPreparationPointId(Long preparationPointId) {
        this.preparationPointId = preparationPointId;
    }

    public String getBarcode() {
        return barcode;
    }

    public void setBarcode(String barcode) {
        this.barcode = barcode;
    }

}
