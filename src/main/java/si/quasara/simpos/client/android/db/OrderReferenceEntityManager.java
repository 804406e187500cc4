/*
 * Stores links between two orders in the order_reference table, each row naming an owner order, a
 * referenced order and the relationship type by its enum name. The base entity manager converts
 * rows through entityToColumnValues and cursorToEntity. findAll(Order) lists the links an order
 * owns, served by the owner_order_id index, while findVoidReference looks up the VOIDS link that
 * points at a given order.
 */
package si.quasara.simpos.client.android.db;

import android.content.ContentValues;
import android.content.Context;

import java.util.List;

import si.quasara.android.commons.db.CursorHelper;
import si.quasara.android.commons.db.DatabaseHelper;
import si.quasara.android.commons.db.DbColumn;
import si.quasara.android.commons.db.DbIndex;
import si.quasara.android.commons.db.DbTableDefinition;
import si.quasara.android.commons.db.SqlLiteEntityManager;
import si.quasara.simpos.client.android.data.order.Order;
import si.quasara.simpos.client.android.data.order.OrderReference;
import si.quasara.simpos.client.android.data.order.OrderRelationshipType;

public class OrderReferenceEntityManager extends SqlLiteEntityManager<OrderReference>
{
    private static final String TABLE_NAME = "order_reference";

    private static final DbColumn ORDER_ID_COLUMN = new DbColumn("order_id", "biginteger", false);
    private static final DbColumn OWNER_ORDER_ID_COLUMN = new DbColumn("owner_order_id", "biginteger", false);
    private static final DbColumn RELATIONSHIP_TYPE_COLUMN = new DbColumn("relationship_type", "text", false);

    private static final DbColumn[] ALL_COLUMNS = {
            COLUMN_ID,
            ORDER_ID_COLUMN,
            OWNER_ORDER_ID_COLUMN,
            RELATIONSHIP_TYPE_COLUMN
    };

    /**
     * Only owner_order_id is indexed, matching the lookup in findAll(Order).
     */
    private static final DbIndex[] INDEXES = {
            new DbIndex("order_reference_owner_document_index", false, OWNER_ORDER_ID_COLUMN),
    };

    private static final DbTableDefinition TABLE_DEFINITION = new DbTableDefinition(TABLE_NAME, ALL_COLUMNS, INDEXES);

    public static DbTableDefinition getTableDefinition()
    {
        return TABLE_DEFINITION;
    }

    public OrderReferenceEntityManager(Context context)
    {
        this(SimposDatabaseHelper.getInstance(context));
    }

    public OrderReferenceEntityManager(DatabaseHelper databaseHelper)
    {
        super(databaseHelper);
    }

    @Override
    protected String getTableName()
    {
        return TABLE_NAME;
    }

    @Override
    protected OrderReference cursorToEntity(CursorHelper cursor)
    {
        // Constructor arguments go id, owner order id, order id, type, which is not the column
        // order; swapping the two ids would silently reverse the link. valueOf throws
        // IllegalArgumentException if the stored text is not a constant name.
        OrderReference orderReference = new OrderReference(
                cursor.getLong(COLUMN_ID),
                cursor.getLong(OWNER_ORDER_ID_COLUMN),
                cursor.getLong(ORDER_ID_COLUMN),
                OrderRelationshipType.valueOf(cursor.getString(RELATIONSHIP_TYPE_COLUMN))
        );
        return orderReference;
    }

    @Override
    protected ContentValues entityToColumnValues(OrderReference entity)
    {
        ContentValues values = new ContentValues();
        values.put(ORDER_ID_COLUMN.getName(), entity.getOrderId());
        values.put(OWNER_ORDER_ID_COLUMN.getName(), entity.getOwnerOrderId());
        // Stored as name() so cursorToEntity can map it back with valueOf.
        values.put(RELATIONSHIP_TYPE_COLUMN.getName(), entity.getRelationshipType().name());
        return values;
    }

    /**
     * A reference owns no other rows, so this and the two delete hooks below do nothing.
     */
    @Override
    protected void saveChildEntities(OrderReference entity)
    {
    }

    @Override
    protected void deleteChildEntities(OrderReference entity)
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

    public List<OrderReference> findAll(Order order)
    {
        return findAll(OWNER_ORDER_ID_COLUMN.getName() + "=" + order.getId());
    }

    public OrderReference findVoidReference(Order order)
    {
        // Matches rows where the given order is the referenced order_id and the type is VOIDS; the
        // literal comes from the enum's string form, which must equal the name() written by
        // entityToColumnValues, so order 7 gives order_id=7 AND relationship_type='VOIDS'.
        List<OrderReference> orderReferences = findAll(ORDER_ID_COLUMN.getName() + "=" + order.getId() + " AND " + RELATIONSHIP_TYPE_COLUMN.getName() + "='" + OrderRelationshipType.VOIDS + "'");
        // No match yields null; with several matches only the first row findAll returns is used.
        if(orderReferences.isEmpty())
            return null;
        return orderReferences.get(0);
    }
}
