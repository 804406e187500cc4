/*
 * Models a product group with an optional parent group, a description, button text and a color,
 * usable both as a grid item and as a spinner entry. The main text prefers non-empty button text
 * over the name, and the bottom text is always null. Products without their own color take this
 * group's display color. Equality combines the inherited comparison with description, parent group
 * and color, and hashCode mixes the same fields; sorting uses the name alone.
 */
package si.quasara.simpos.client.android.data.product;

import android.content.Context;

import java.text.Collator;

import si.quasara.android.commons.data.Color;
import si.quasara.android.commons.data.SoftDeletableEntity;
import si.quasara.android.commons.gui.GridItem;
import si.quasara.android.commons.gui.SpinnerEntity;

public class ProductGroup
        extends SoftDeletableEntity
        implements GridItem, Comparable<ProductGroup>, SpinnerEntity {

    private static final int DEFAULT_DISPLAY_COLOR = 0xff888888;

    private String description;
    private ProductGroup parentGroup;

    private String buttonText;
    private Color color;

    /**
     * Leaves color null, so setColor must be called before getDisplayColorRgb is used.
     */
    public ProductGroup() {

    }

    public ProductGroup(String name, String description) {
        this(name, description, DEFAULT_DISPLAY_COLOR);
    }

    public ProductGroup(String name, String description, Integer color) {
        this(name, description, color, null);
    }

    public ProductGroup(String name, String description, Integer color, ProductGroup parentGroup) {
        super(name);
        this.description = description;
        // A null color is replaced by DEFAULT_DISPLAY_COLOR here, whereas setColor wraps whatever
        // it receives, null included.
        this.color = new Color(color != null ? color : DEFAULT_DISPLAY_COLOR);
        this.parentGroup = parentGroup;
    }

    public String getDescription() {
        return description;
    }

    public ProductGroup getParentGroup() {
        return parentGroup;
    }

    @Override
    public String getMainText() {
        return (buttonText == null || buttonText.isEmpty()) ? getName() : buttonText;
    }

    @Override
    public String getBottomText(Context context) {
        return null;
    }

    @Override
    public boolean isActive() {
        return true;
    }

    @Override
    public int getDisplayColorRgb() {
        return color.getValue();
    }

    @Override
    public int compareTo(ProductGroup another) {
        // Orders by name with a Collator for the default locale only, so two groups with the same
        // name compare as 0 even when equals reports them as different.
        Collator collator = Collator.getInstance();
        return collator.compare(getName(), another.getName());
    }

    @Override
    public String getSpinnerDisplayValue() {
        return getName();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof ProductGroup)) {
            return false;
        }
        if (!super.equals(o)) {
            return false;
        }

        ProductGroup that = (ProductGroup) o;

        if (description != null ? !description.equals(that.description) : that.description !=
                null) {
            return false;
        }
        // parentGroup.equals runs this same method on the parent, so two groups are equal only
        // when their whole ancestor chains match field by field.
        if (parentGroup != null ? !parentGroup.equals(that.parentGroup) : that.parentGroup !=
                null) {
            return false;
        }
        if (color != null ? !color.equals(that.color) : that.color != null) {
            return false;
        }

        return true;
    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        result = 31 * result + (description != null ? description.hashCode() : 0);
        // Like equals, this recurses through every ancestor, so the hash changes whenever any
        // ancestor's compared fields change.
        result = 31 * result + (parentGroup != null ? parentGroup.hashCode() : 0);
        result = 31 * result + (color != null ? color.hashCode() : 0);
        return result;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setParentGroup(ProductGroup parentGroup) {
        this.parentGroup = parentGroup;
    }

    public String getButtonText() {
        return buttonText;
    }

    public void setButtonText(String buttonText) {
        this.buttonText = buttonText;
    }

    public void setColor(Integer color) {
        this.color = new Color(color);
    }

}
