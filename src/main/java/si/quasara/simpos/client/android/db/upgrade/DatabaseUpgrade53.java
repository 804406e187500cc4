/*
 * Creates the naveza_requests table, which stores a request_class name, a data_class name and a
 * text data payload for each order id, plus a processed_timestamp. As with the print events table,
 * the static columns and one order_id index form a DbTableDefinition, and executeUpdate runs the
 * SQL built from it.
 */
package si.quasara.simpos.client.android.db.upgrade;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import si.quasara.android.commons.db.DatabaseSchemaHelper;
import si.quasara.android.commons.db.DatabaseUpgrade;
import si.quasara.android.commons.db.DbColumn;
import si.quasara.android.commons.db.DbIndex;
import si.quasara.android.commons.db.DbTableDefinition;

public class DatabaseUpgrade53 extends DatabaseUpgrade {

    private static final String TABLE_NAME = "naveza_requests";

    private static final DbColumn COLUMN_ID = new DbColumn("id", "integer primary key autoincrement");
    private static final DbColumn ORDER_ID_COLUMN = new DbColumn("order_id", "biginteger", false);
    /**
     * The Java name ACTION_COLUMN maps to the column request_class, so SQL must use the column
     * name.
     */
    private static final DbColumn ACTION_COLUMN = new DbColumn("request_class", "text", false);
    private static final DbColumn DATA_CLASS_COLUMN = new DbColumn("data_class", "text", false);
    private static final DbColumn DATA_COLUMN = new DbColumn("data", "text", false);
    private static final DbColumn PROCESSED_TIMESTAMP_COLUMN = new DbColumn("processed_timestamp", "biginteger");

    private static final DbColumn[] ALL_COLUMNS =
        {COLUMN_ID, ORDER_ID_COLUMN, ACTION_COLUMN, DATA_CLASS_COLUMN, DATA_COLUMN, PROCESSED_TIMESTAMP_COLUMN};

    private static final DbIndex[] INDEXES = new DbIndex[] {
        new DbIndex("naveza_requests_order_index", false, ORDER_ID_COLUMN)
    };
    private static final DbTableDefinition TABLE_DEFINITION = new DbTableDefinition(TABLE_NAME, ALL_COLUMNS, INDEXES);

    @Override
    public void executeUpdate(SQLiteDatabase db, Context context) {
        // Upgrade 61 rewrites text in the data column and upgrade 69 adds cloud sync columns, and
        // both rely on this table already existing.
        db.execSQL(DatabaseSchemaHelper.buildTableQuery(TABLE_DEFINITION));
    }

    @Override
    public int getVersion() {
        return 53;
    }
}
