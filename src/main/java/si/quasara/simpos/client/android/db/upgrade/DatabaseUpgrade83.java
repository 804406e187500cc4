/*
 * Schema step 83 creates the order_reference table, where each row links an order_id to an
 * owner_order_id with a relationship_type text. The columns and an index on owner_order_id are
 * declared as DbColumn and DbIndex constants. These are combined into one DbTableDefinition, which
 * DatabaseSchemaHelper turns into the CREATE TABLE statement.
 */
package si.quasara.simpos.client.android.db.upgrade;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import si.quasara.android.commons.db.DatabaseSchemaHelper;
import si.quasara.android.commons.db.DatabaseUpgrade;
import si.quasara.android.commons.db.DbColumn;
import si.quasara.android.commons.db.DbIndex;
import si.quasara.android.commons.db.DbTableDefinition;

public class DatabaseUpgrade83 extends DatabaseUpgrade {

    private static final String TABLE_NAME = "order_reference";

    private static final DbColumn COLUMN_ID = new DbColumn("id", "integer primary key autoincrement");
    private static final DbColumn ORDER_ID_COLUMN = new DbColumn("order_id", "biginteger", false);
    private static final DbColumn OWNER_ORDER_ID_COLUMN = new DbColumn("owner_order_id", "biginteger", false);
    private static final DbColumn RELATIONSHIP_TYPE_COLUMN = new DbColumn("relationship_type", "text", false);

    private static final DbColumn[] ALL_COLUMNS = {
            COLUMN_ID,
            ORDER_ID_COLUMN,
            OWNER_ORDER_ID_COLUMN,
            RELATIONSHIP_TYPE_COLUMN
    };

    private static final DbIndex[] INDEXES = {
            new DbIndex(TABLE_NAME + "_owner_document_index", false, OWNER_ORDER_ID_COLUMN)
    };

    private static final DbTableDefinition TABLE_DEFINITION = new DbTableDefinition(TABLE_NAME, ALL_COLUMNS, INDEXES);

    @Override
    public void executeUpdate(SQLiteDatabase db, Context ctx) {
        // Runs only the table query; step 84 relies on this table existing when it copies void
        // links into it.
        db.execSQL(DatabaseSchemaHelper.buildTableQuery(TABLE_DEFINITION));
    }

    @Override
    public int getVersion() {
        return 83;
    }

}
