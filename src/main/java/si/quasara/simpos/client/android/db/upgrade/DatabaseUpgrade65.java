/*
 * Creates the sales_counter table with an autoincrement id and an integer counter column, running
 * the SQL DatabaseSchemaHelper builds from the static definition. Only the table is created here
 * and no row is inserted, so the table starts empty and any code reading counter has to handle
 * that.
 */
package si.quasara.simpos.client.android.db.upgrade;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import si.quasara.android.commons.db.DatabaseSchemaHelper;
import si.quasara.android.commons.db.DatabaseUpgrade;
import si.quasara.android.commons.db.DbColumn;
import si.quasara.android.commons.db.DbTableDefinition;

public class DatabaseUpgrade65 extends DatabaseUpgrade {

    private static final String TABLE_NAME = "sales_counter";

    private static final DbColumn COLUMN_ID = new DbColumn("id", "integer primary key autoincrement");

    private static final DbColumn COUNTER_COLUMN = new DbColumn("counter", "integer");

    private static final DbColumn[] ALL_COLUMNS =
        {COLUMN_ID, COUNTER_COLUMN};

    private static final DbTableDefinition TABLE_DEFINITION = new DbTableDefinition(TABLE_NAME, ALL_COLUMNS);

    @Override
    public void executeUpdate(SQLiteDatabase db, Context context) {
        db.execSQL(DatabaseSchemaHelper.buildTableQuery(TABLE_DEFINITION));
    }

    @Override
    public int getVersion() {
        return 65;
    }
}
