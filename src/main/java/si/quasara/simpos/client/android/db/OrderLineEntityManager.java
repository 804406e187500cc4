/*
 * Maps order lines to and from rows of the order_lines table for the SqlLiteEntityManager base
 * class. Writing flattens a Line into one row holding its product id, order id, quantity and unit
 * price parts, with decimal values kept as text. Reading rebuilds the Line, loading its product
 * through a ProductEntityManager on the same database helper and resolving its tax rate from the
 * stored tax type id. Lines of one order are fetched with findAll(Order), which the order_id index
 * serves.
 */
package si.quasara.simpos.client.android.db;

import android.content.ContentValues;
import android.content.Context;

import java.util.List;

import si.quasara.android.commons.data.Discount;
import si.quasara.android.commons.data.Money;
import si.quasara.android.commons.data.Price;
import si.quasara.android.commons.data.Quantity;
import si.quasara.android.commons.db.CursorHelper;
import si.quasara.android.commons.db.DatabaseHelper;
import si.quasara.android.commons.db.DbColumn;
import si.quasara.android.commons.db.DbIndex;
import si.quasara.android.commons.db.DbTableDefinition;
import si.quasara.android.commons.db.SqlLiteEntityManager;
import si.quasara.simpos.client.android.data.TaxRateManagerProvider;
import si.quasara.simpos.client.android.data.order.Line;
import si.quasara.simpos.client.android.data.order.Order;

public class OrderLineEntityManager extends SqlLiteEntityManager<Line>
{
    private static final String TABLE_NAME = "order_lines";

    private static final DbColumn PRODUCT_ID_COLUMN = new DbColumn("product_id", "text");
    private static final DbColumn ORDER_ID_COLUMN = new DbColumn("order_id", "text");
    /**
     * Quantity, gross unit price and percentages are stored as BigDecimal strings, so their exact
     * decimal digits survive the round trip instead of passing through a floating-point column; a
     * quantity of 1.5 is written as "1.5" and parsed back with getBigDecimal.
     */
    private static final DbColumn QUANTITY_AMOUNT_COLUMN = new DbColumn("quantity_amount", "text");
    private static final DbColumn PRICE_UNIT_GROSS_COLUMN = new DbColumn("price_unit_gross", "text");
    private static final DbColumn TAX_TYPE_ID_COLUMN = new DbColumn("tax_type_id", "biginteger");
    private static final DbColumn PRICE_UNIT_TAX_RATE_PERCENTAGE_COLUMN = new DbColumn("price_unit_tax_rate_percentage", "text");
    private static final DbColumn PRICE_UNIT_DISCOUNT_PERCENTAGE_COLUMN = new DbColumn("price_unit_discount_percentage", "text");
    private static final DbColumn NAME_COLUMN = new DbColumn("name", "text");
    private static final DbColumn COMMENT_COLUMN = new DbColumn("comment", "text");

    /**
     * Includes the inherited id column; both getAllColumns and the table definition use this
     * array, so a column added to the mapping must also be listed here.
     */
    private static final DbColumn[] ALL_COLUMNS = {
            COLUMN_ID,
            PRODUCT_ID_COLUMN,
            ORDER_ID_COLUMN,
            QUANTITY_AMOUNT_COLUMN,
            PRICE_UNIT_GROSS_COLUMN,
            PRICE_UNIT_TAX_RATE_PERCENTAGE_COLUMN,
            PRICE_UNIT_DISCOUNT_PERCENTAGE_COLUMN,
            NAME_COLUMN,
            COMMENT_COLUMN,
            TAX_TYPE_ID_COLUMN
    };
    /**
     * Non-unique index on order_id, backing the per-order lookup in findAll(Order).
     */
    private static final DbIndex[] INDEXES = {
            new DbIndex("order_lines_order_index", false, ORDER_ID_COLUMN)
    };
    private static final DbTableDefinition TABLE_DEFINITION = new DbTableDefinition(TABLE_NAME, ALL_COLUMNS, INDEXES);

    /**
     * Uses the helper returned by SimposDatabaseHelper.getInstance for the given context.
     */
    public OrderLineEntityManager(Context context)
    {
        this(SimposDatabaseHelper.getInstance(context));
    }

    public OrderLineEntityManager(DatabaseHelper databaseHelper)
    {
        super(databaseHelper);
    }

    @Override
    protected String getTableName()
    {
        return TABLE_NAME;
    }

    @Override
    protected ContentValues entityToColumnValues(Line entity)
    {
        ContentValues values = new ContentValues();
        values.put(PRODUCT_ID_COLUMN.getName(), entity.getProduct().getId());
        values.put(ORDER_ID_COLUMN.getName(), entity.getOrderId());
        values.put(QUANTITY_AMOUNT_COLUMN.getName(), String.valueOf(entity.getQuantity().toBigDecimal()));
        // The Price is split into its base gross amount, tax rate and discount percentage;
        // cursorToEntity joins these back into a new Price.
        Price unitPrice = entity.getUnitPrice();
        values.put(PRICE_UNIT_GROSS_COLUMN.getName(), String.valueOf(unitPrice.getBaseGrossPrice().getAmount()));
        values.put(TAX_TYPE_ID_COLUMN.getName(), unitPrice.getTaxRate().getId());
        values.put(PRICE_UNIT_TAX_RATE_PERCENTAGE_COLUMN.getName(), String.valueOf(unitPrice.getTaxRate().getPercentage().getValue()));
        values.put(PRICE_UNIT_DISCOUNT_PERCENTAGE_COLUMN.getName(), String.valueOf(unitPrice.getDiscount().getPercentage().getValue()));
        values.put(NAME_COLUMN.getName(), entity.getName());
        values.put(COMMENT_COLUMN.getName(), entity.getComment());
        return values;
    }

    @Override
    protected Line cursorToEntity(CursorHelper cursor)
    {
        // The product is loaded by a new ProductEntityManager on this manager's databaseHelper,
        // one load per line row, and the tax rate comes from TaxRateManagerProvider by the stored
        // tax type id, so the Line gets whatever rate the provider holds for that id at read time.
        Line entity = new Line(
                cursor.getLong(COLUMN_ID),
                cursor.getLong(ORDER_ID_COLUMN),
                new ProductEntityManager(databaseHelper).load(cursor.getLong(PRODUCT_ID_COLUMN)),
                new Quantity(cursor.getBigDecimal(QUANTITY_AMOUNT_COLUMN)),
                new Price(
                        new Money(cursor.getBigDecimal(PRICE_UNIT_GROSS_COLUMN)),
                        TaxRateManagerProvider.getInstance().getTaxRate(cursor.getLong(TAX_TYPE_ID_COLUMN)),
                        new Discount(cursor.getBigDecimal(PRICE_UNIT_DISCOUNT_PERCENTAGE_COLUMN))
                ),
                cursor.getString(NAME_COLUMN),
                cursor.getString(COMMENT_COLUMN)
        );
        return entity;
    }

    /**
     * A line owns no rows in other tables, so this and the two delete hooks below have nothing to
     * cascade.
     */
    @Override
    protected void saveChildEntities(Line entity)
    {
    }

    @Override
    protected void deleteChildEntities(Line entity)
    {
    }

    @Override
    protected void deleteAllChildEntities()
    {
    }

    @Override
    public DbColumn[] getAllColumns()
    {
        return ALL_COLUMNS;
    }

    /**
     * Static so the schema, its columns plus the order_id index, can be read without an instance.
     */
    public static DbTableDefinition getTableDefinition()
    {
        return TABLE_DEFINITION;
    }

    /**
     * Selects lines whose order_id equals the order's id; an order with id 42 gives the condition
     * order_id=42.
     */
    public List<Line> findAll(Order order)
    {
        return findAll(ORDER_ID_COLUMN.getName() + "=" + order.getId());
    }
}
