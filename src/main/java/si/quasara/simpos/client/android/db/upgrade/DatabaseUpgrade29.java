/*
 * Schema step 29 adds a nullable void_timestamp column to the orders table.
 */
package si.quasara.simpos.client.android.db.upgrade;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import si.quasara.android.commons.db.DatabaseUpgrade;

public class DatabaseUpgrade29 extends DatabaseUpgrade {
    @Override
    public int getVersion() {
        return 29;
    }

    @Override
    public void executeUpdate(SQLiteDatabase db, Context context) {
        // No default is given, so every existing order row gets NULL in the new column.
        db.execSQL("ALTER TABLE orders ADD COLUMN void_timestamp biginteger");
    }
}
