/*
 * Schema step 73 adds a nullable integer sort_index column to products, leaving existing rows
 * NULL.
 */
package si.quasara.simpos.client.android.db.upgrade;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import si.quasara.android.commons.db.DatabaseUpgrade;

public class DatabaseUpgrade73 extends DatabaseUpgrade {

    @Override
    public void executeUpdate(SQLiteDatabase db, Context ctx) {
        // The ALTER runs unguarded, so the column must not exist yet, because SQLite rejects a
        // duplicate column name.
        final String query = "ALTER TABLE products ADD COLUMN sort_index INTEGER";
        db.execSQL(query);
    }

    @Override
    public int getVersion() {
        return 73;
    }

}
