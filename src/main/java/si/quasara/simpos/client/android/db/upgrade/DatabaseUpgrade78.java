/*
 * Schema step 78 creates the fiscalisation_amend_events table, whose rows hold an order id, an
 * event time, old and new EOR text, a type, a delayed flag and cloud upload state. The static
 * DbColumn constants feed one DbTableDefinition, from which DatabaseSchemaHelper builds the CREATE
 * TABLE statement. The order_id index is then created with explicit SQL.
 */
package si.quasara.simpos.client.android.db.upgrade;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import si.quasara.android.commons.db.DatabaseSchemaHelper;
import si.quasara.android.commons.db.DatabaseUpgrade;
import si.quasara.android.commons.db.DbColumn;
import si.quasara.android.commons.db.DbIndex;
import si.quasara.android.commons.db.DbTableDefinition;

public class DatabaseUpgrade78 extends DatabaseUpgrade {

    private static final String TABLE_NAME = "fiscalisation_amend_events";

    public static final DbColumn COLUMN_ID = new DbColumn("id", "integer primary key autoincrement");

    public static final DbColumn ORDER_ID_COLUMN = new DbColumn("order_id", "biginteger", false);

    private static final DbColumn EVENT_TIMESTAMP_COLUMN = new DbColumn("event_timestamp", "biginteger", false);

    private static final DbColumn OLD_EOR_COLUMN = new DbColumn("old_eor", "text", false);

    private static final DbColumn NEW_EOR_COLUMN = new DbColumn("new_eor", "text", false);

    private static final DbColumn TYPE_COLUMN = new DbColumn("type", "text", false);

    private static final DbColumn DELAYED_COLUMN = new DbColumn("delayed", "boolean");

    private static final DbColumn NEEDS_UPLOADING_TO_CLOUD = new DbColumn("needs_uploading", "boolean", false);

    private static final DbColumn CLOUD_VERSION = new DbColumn("cloud_version", "integer");

    private static final DbColumn CLOUD_ID = new DbColumn("cloud_id", "biginteger");

    /**
     * The array order is the order handed to buildTableQuery, so cloud_id precedes cloud_version
     * even though the fields are declared the other way round.
     */
    private static final DbColumn[] ALL_COLUMNS = {
            COLUMN_ID, ORDER_ID_COLUMN, EVENT_TIMESTAMP_COLUMN, OLD_EOR_COLUMN,
            NEW_EOR_COLUMN, TYPE_COLUMN, DELAYED_COLUMN, NEEDS_UPLOADING_TO_CLOUD,
            CLOUD_ID, CLOUD_VERSION
    };

    private static final DbIndex[] INDEXES = {
            new DbIndex("fiscalisation_amend_event_order_index", false, ORDER_ID_COLUMN)
    };

    private static final DbTableDefinition TABLE_DEFINITION = new DbTableDefinition(TABLE_NAME, ALL_COLUMNS, INDEXES);

    @Override
    public void executeUpdate(SQLiteDatabase db, Context ctx) {

        db.execSQL(DatabaseSchemaHelper.buildTableQuery(TABLE_DEFINITION));
        // This uses the same index name as INDEXES, and IF NOT EXISTS makes it a no-op when that
        // index is already there, so it cannot fail on a duplicate.
        db.execSQL("CREATE INDEX IF NOT EXISTS fiscalisation_amend_event_order_index ON " + TABLE_NAME + " (order_id)");

    }

    @Override
    public int getVersion() {
        return 78;
    }

}
