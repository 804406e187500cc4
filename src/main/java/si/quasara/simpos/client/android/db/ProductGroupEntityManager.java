/*
 * Maps ProductGroup objects to and from rows of the product_groups table for a cached,
 * soft-deletable entity manager base class. entityToColumnValues and cursorToEntity are the two
 * directions of the mapping, and both use the same static column objects, so a renamed column
 * changes both at once. A group's parent is stored only as its id and is rebuilt as a full
 * ProductGroup while the row is read. The static table definition lets the schema be built without
 * an instance, and the three child hooks do nothing.
 */
package si.quasara.simpos.client.android.db;

import android.content.ContentValues;
import android.content.Context;

import si.quasara.android.commons.db.CachedSoftDeletableEntityManager;
import si.quasara.android.commons.db.CursorHelper;
import si.quasara.android.commons.db.DatabaseHelper;
import si.quasara.android.commons.db.DbColumn;
import si.quasara.android.commons.db.DbTableDefinition;
import si.quasara.simpos.client.android.data.product.ProductGroup;

public class ProductGroupEntityManager extends CachedSoftDeletableEntityManager<ProductGroup> {

    private static final String TABLE_NAME = "product_groups";

    private static final DbColumn NAME_COLUMN = new DbColumn("name", "text");
    private static final DbColumn BUTTON_TEXT_COLUMN = new DbColumn("button_text", "text");
    private static final DbColumn DELETED_COLUMN = new DbColumn("deleted", "boolean", false);
    private static final DbColumn DESCRIPTION_COLUMN = new DbColumn("description", "text");
    private static final DbColumn COLOR_COLUMN = new DbColumn("color", "integer");
    private static final DbColumn PARENT_GROUP_ID_COLUMN = new DbColumn("parent_group_id", "biginteger");

    /**
     * Lists every column of the table, including the inherited id; getAllColumns and the table
     * definition both use this one array, so a new column has to be added here as well as to both
     * mapping methods.
     */
    private static final DbColumn[] ALL_COLUMNS = new DbColumn[]{
            COLUMN_ID, NAME_COLUMN, DELETED_COLUMN, DESCRIPTION_COLUMN,
            COLOR_COLUMN, PARENT_GROUP_ID_COLUMN, BUTTON_TEXT_COLUMN
    };

    private static final DbTableDefinition TABLE_DEFINITION = new DbTableDefinition(TABLE_NAME, ALL_COLUMNS);

    public ProductGroupEntityManager(Context context) {
        this(SimposDatabaseHelper.getInstance(context));
    }

    public ProductGroupEntityManager(DatabaseHelper databaseHelper) {
        super(databaseHelper, ProductGroup.class);
    }

    @Override
    protected String getTableName() {
        return TABLE_NAME;
    }

    @Override
    protected ContentValues entityToColumnValues(ProductGroup productGroup) {
        // The id is not put into the values; cursorToEntity reads it back from COLUMN_ID.
        ContentValues values = new ContentValues();
        values.put(NAME_COLUMN.getName(), productGroup.getName());
        values.put(BUTTON_TEXT_COLUMN.getName(), productGroup.getButtonText());
        values.put(DELETED_COLUMN.getName(), productGroup.isDeleted());
        values.put(DESCRIPTION_COLUMN.getName(), productGroup.getDescription());
        values.put(COLOR_COLUMN.getName(), productGroup.getDisplayColorRgb());
        ProductGroup parentGroup = productGroup.getParentGroup();
        // Only the parent's id is stored; a group without a parent writes null, which
        // getParentGroup reads back as no parent.
        values.put(PARENT_GROUP_ID_COLUMN.getName(), parentGroup != null ? parentGroup.getId() : null);
        return values;
    }

    @Override
    protected ProductGroup cursorToEntity(CursorHelper cursorHelper) {
        // The parent is resolved before the constructor runs, so reading a row that has a parent
        // issues a further load for that parent.
        ProductGroup productGroup = new ProductGroup(cursorHelper.getString(NAME_COLUMN), cursorHelper.getString(DESCRIPTION_COLUMN),
                cursorHelper.getInteger(COLOR_COLUMN), getParentGroup(cursorHelper));
        // Button text, id and deleted flag are not constructor arguments, so they are set once the
        // object exists.
        productGroup.setButtonText(cursorHelper.getString(BUTTON_TEXT_COLUMN));
        productGroup.setId(cursorHelper.getLong(COLUMN_ID));
        productGroup.setDeleted(cursorHelper.getBoolean(DELETED_COLUMN));
        return productGroup;
    }

    /**
     * Returns null when the row's parent id is null, otherwise whatever loadParentFromDb returns
     * for that id.
     */
    private ProductGroup getParentGroup(CursorHelper cursorHelper) {
        Long parentGroupId = cursorHelper.getLong(PARENT_GROUP_ID_COLUMN);
        if (parentGroupId != null) {
            return loadParentFromDb(parentGroupId);
        }
        return null;
    }

    @Override
    public DbColumn[] getAllColumns() {
        return ALL_COLUMNS;
    }

    public static DbTableDefinition getTableDefinition() {
        return TABLE_DEFINITION;
    }

    @Override
    protected void deleteChildEntities(ProductGroup entity) {
        // no child entities
    }

    @Override
    protected void deleteAllChildEntities() {
        // no child entities
    }

    @Override
    protected void saveChildEntities(ProductGroup entity) {
        // no child entities
    }
}
