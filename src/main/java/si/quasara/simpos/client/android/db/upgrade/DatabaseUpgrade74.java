/*
 * Schema step 74 adds a nullable preparation_point_id column to products with no existence check,
 * so running it on a table that already has the column makes SQLite throw.
 */
package si.quasara.simpos.client.android.db.upgrade;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import si.quasara.android.commons.db.DatabaseUpgrade;

public class DatabaseUpgrade74 extends DatabaseUpgrade {

    @Override
    public void executeUpdate(SQLiteDatabase db, Context ctx) {
        final String query = "ALTER TABLE products ADD COLUMN preparation_point_id BIGINTEGER";
        db.execSQL(query);
    }

    @Override
    public int getVersion() {
        return 74;
    }

}
