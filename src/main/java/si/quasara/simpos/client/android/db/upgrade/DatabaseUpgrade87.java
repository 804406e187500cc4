/*
 * Schema step 87 adds a legacy flag to payment_methods with a default of 0 for existing rows. It
 * runs unguarded, so SQLite fails if the column already exists.
 */
package si.quasara.simpos.client.android.db.upgrade;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import si.quasara.android.commons.db.DatabaseUpgrade;

public class DatabaseUpgrade87 extends DatabaseUpgrade {
    @Override
    public void executeUpdate(SQLiteDatabase db, Context ctx) {
        final String query = "ALTER TABLE payment_methods ADD COLUMN legacy BOOLEAN NOT NULL DEFAULT 0";
        db.execSQL(query);
    }

    @Override
    public int getVersion() {
        return 87;
    }
}
