/*
 * Holds one dated record of quantity and value increases and decreases, the running totals for
 * quantity and value, and an optional physical count. Every amount starts at zero, so a new entry
 * is never null on those fields. The physical count starts as null, and a non-null count is the
 * only thing that makes the entry report itself as a physical inventory.
 */
package si.quasara.simpos.client.android.cloud.data;

import si.quasara.android.commons.data.Money;
import si.quasara.android.commons.data.Quantity;
import si.quasara.android.commons.datetime.Date;

/**
 * Extends the Entity class in the commons package, named in full, and uses it as a raw type. It
 * does not extend the generic Entity in this package that the other classes here extend.
 */
public class HistoricalEntry extends si.quasara.android.commons.data.Entity {
    private final Date date;
    /**
     * A null value means no count was recorded. isPhysicalInventory reads only this field, so
     * setting it back to null clears that flag.
     */
    private Quantity physicalInventoryQuantity = null;
    /**
     * The movement and total fields default to ZERO instead of null, so their getters return a
     * value on a fresh entry.
     */
    private Quantity quantityIncrease = Quantity.ZERO;
    private Quantity quantityDecrease = Quantity.ZERO;
    private Money valueIncrease = Money.ZERO;
    private Money valueDecrease = Money.ZERO;
    private Quantity totalQuantity = Quantity.ZERO;
    private Money totalValue = Money.ZERO;

    public HistoricalEntry(Date date) {
        this.date = date;
    }

    public HistoricalEntry() {
        // Uses Date.MIN_VALUE as the date, and nullValue builds its entry through this
        // constructor.
        this(Date.MIN_VALUE);
    }

    public Date getDate() {
        return date;
    }

    public boolean isPhysicalInventory() {
        return physicalInventoryQuantity != null;
    }

    public Quantity getPhysicalInventoryQuantity() {
        return physicalInventoryQuantity;
    }

    public void setPhysicalInventoryQuantity(Quantity physicalInventoryQuantity) {
        this.physicalInventoryQuantity = physicalInventoryQuantity;
    }

    public Quantity getQuantityIncrease() {
        return quantityIncrease;
    }

    public void setQuantityIncrease(Quantity quantityIncrease) {
        this.quantityIncrease = quantityIncrease;
    }

    public Quantity getQuantityDecrease() {
        return quantityDecrease;
    }

    public void setQuantityDecrease(Quantity quantityDecrease) {
        this.quantityDecrease = quantityDecrease;
    }

    public Money getValueIncrease() {
        return valueIncrease;
    }

    public void setValueIncrease(Money valueIncrease) {
        this.valueIncrease = valueIncrease;
    }

    public Money getValueDecrease() {
        return valueDecrease;
    }

    public void setValueDecrease(Money valueDecrease) {
        this.valueDecrease = valueDecrease;
    }

    public Quantity getTotalQuantity() {
        return totalQuantity;
    }

    public void setTotalQuantity(Quantity totalQuantity) {
        this.totalQuantity = totalQuantity;
    }

    public Money getTotalValue() {
        return totalValue;
    }

    public void setTotalValue(Money totalValue) {
        this.totalValue = totalValue;
    }

    /**
     * Returns a new instance on each call, with date MIN_VALUE, zero amounts and no physical
     * count. Callers therefore get separate mutable objects, not one shared instance.
     */
    public static HistoricalEntry nullValue() {
        return new HistoricalEntry();
    }
}
