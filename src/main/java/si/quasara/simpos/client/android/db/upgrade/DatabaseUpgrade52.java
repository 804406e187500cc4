/*
 * Creates the invoice_print_events table, whose rows carry an order id, a print timestamp, a sales
 * agent id, an upload flag, and a cloud version and id. The column and index objects are static
 * and are gathered into one DbTableDefinition, and executeUpdate runs the SQL DatabaseSchemaHelper
 * builds from it.
 */
package si.quasara.simpos.client.android.db.upgrade;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import si.quasara.android.commons.db.DatabaseSchemaHelper;
import si.quasara.android.commons.db.DatabaseUpgrade;
import si.quasara.android.commons.db.DbColumn;
import si.quasara.android.commons.db.DbIndex;
import si.quasara.android.commons.db.DbTableDefinition;

public class DatabaseUpgrade52 extends DatabaseUpgrade {

    private static final String TABLE_NAME = "invoice_print_events";

    private static final DbColumn COLUMN_ID = new DbColumn("id", "integer primary key autoincrement");

    private static final DbColumn ORDER_ID_COLUMN = new DbColumn("order_id", "biginteger", false);
    private static final DbColumn PRINT_TIMESTAMP_COLUMN = new DbColumn("print_timestamp", "biginteger", false);
    private static final DbColumn SALES_AGENT_ID_COLUMN = new DbColumn("sales_agent_id", "biginteger", false);
    private static final DbColumn NEEDS_UPLOADING_TO_CLOUD =  new DbColumn("needs_uploading", "boolean", false);
    private static final DbColumn CLOUD_VERSION =  new DbColumn("cloud_version", "integer");
    private static final DbColumn CLOUD_ID =  new DbColumn("cloud_id", "text");

    private static final DbColumn[] ALL_COLUMNS =
            {COLUMN_ID, ORDER_ID_COLUMN, PRINT_TIMESTAMP_COLUMN, SALES_AGENT_ID_COLUMN, NEEDS_UPLOADING_TO_CLOUD, CLOUD_VERSION, CLOUD_ID};

    /**
     * An index named print_event_order_index over order_id alone, so looking up the events of one
     * order need not scan every row.
     */
    private static final DbIndex[] INDEXES = new DbIndex[] {
            new DbIndex("print_event_order_index", false, ORDER_ID_COLUMN)
    };
    private static final DbTableDefinition TABLE_DEFINITION = new DbTableDefinition(TABLE_NAME, ALL_COLUMNS, INDEXES);

    @Override
    public void executeUpdate(SQLiteDatabase db, Context context) {
        // SQLiteDatabase.execSQL runs a single statement, so whatever the helper returns for this
        // definition has to be one statement SQLite can execute.
        db.execSQL(DatabaseSchemaHelper.buildTableQuery(TABLE_DEFINITION));
    }

    @Override
    public int getVersion() {
        return 52;
    }
}
