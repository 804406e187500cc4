/*
 * Schema step 45 rebuilds products from ALL_COLUMNS. It renames the table to products_temp,
 * creates a fresh products table from TABLE_DEFINITION and copies every listed column across by
 * name. Columns of the old table that are not listed are not carried over. The temp table stays in
 * place here, and step 46 drops it if it exists.
 */
package si.quasara.simpos.client.android.db.upgrade;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import si.quasara.android.commons.db.DatabaseSchemaHelper;
import si.quasara.android.commons.db.DatabaseUpgrade;
import si.quasara.android.commons.db.DbColumn;
import si.quasara.android.commons.db.DbTableDefinition;

public class DatabaseUpgrade45 extends DatabaseUpgrade {

    public static final DbColumn COLUMN_ID = new DbColumn("id", "integer primary key autoincrement");
    private static final DbColumn NAME_COLUMN = new DbColumn("name", "text");
    private static final DbColumn DELETED_COLUMN = new DbColumn("deleted", "boolean", false);
    private static final DbColumn DESCRIPTION_COLUMN = new DbColumn("description", "text");
    private static final DbColumn COLOR_COLUMN = new DbColumn("color", "integer");
    private static final DbColumn PRICE_GROSS_COLUMN = new DbColumn("price_gross", "text");
    private static final DbColumn PRICE_TAX_RATE_PERCENTAGE_COLUMN = new DbColumn("price_tax_rate_percentage", "text");
    private static final DbColumn PRICE_DISCOUNT_PERCENTAGE_COLUMN = new DbColumn("price_discount_percentage", "text");
    private static final DbColumn PRODUCT_GROUP_ID_COLUMN = new DbColumn("product_group_id", "biginteger");
    private static final DbColumn WEIGHTED_AT_SALE_COLUMN = new DbColumn("weighted_at_sale", "boolean", false);
    private static final DbColumn PRICE_SET_AT_SALE_COLUMN = new DbColumn("price_set_at_sale", "boolean", false);

    /**
     * This is the same name as the constant in step 46, which drops the table, so the two must
     * stay equal.
     */
    public static final String TEMP_TABLE_NAME = "products_temp";
    private static final String TABLE_NAME = "products";
    /**
     * Each name must exist in the old products table, because the copy selects them by name from
     * products_temp. weighted_at_sale and price_set_at_sale come from steps 31 and 34.
     */
    private static final DbColumn[] ALL_COLUMNS = {
            COLUMN_ID,
            NAME_COLUMN,
            DELETED_COLUMN,
            DESCRIPTION_COLUMN,
            COLOR_COLUMN,
            PRICE_GROSS_COLUMN,
            PRICE_TAX_RATE_PERCENTAGE_COLUMN,
            PRICE_DISCOUNT_PERCENTAGE_COLUMN,
            PRODUCT_GROUP_ID_COLUMN,
            WEIGHTED_AT_SALE_COLUMN,
            PRICE_SET_AT_SALE_COLUMN
    };
    private static final DbTableDefinition TABLE_DEFINITION = new DbTableDefinition(TABLE_NAME, ALL_COLUMNS);

    @Override
    public int getVersion() {
        return 45;
    }

    @Override
    public void executeUpdate(SQLiteDatabase db, Context context) {
        // Renaming first frees the name products, so the new definition can be created under it.
        db.execSQL("ALTER TABLE " + TABLE_NAME + " RENAME TO " + TEMP_TABLE_NAME);
        db.execSQL(DatabaseSchemaHelper.buildTableQuery(TABLE_DEFINITION));
        // Ids are copied explicitly, so existing product ids stay the same.
        db.execSQL("INSERT INTO " + TABLE_NAME + " (" + buildColumns(ALL_COLUMNS) + ") " +
                "SELECT " + buildColumns(ALL_COLUMNS) + " FROM " + TEMP_TABLE_NAME);
    }
}
