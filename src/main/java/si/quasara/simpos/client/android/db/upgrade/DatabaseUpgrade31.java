/*
 * Schema step 31 adds a required weighted_at_sale flag to products.
 */
package si.quasara.simpos.client.android.db.upgrade;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import si.quasara.android.commons.db.DatabaseUpgrade;

public class DatabaseUpgrade31 extends DatabaseUpgrade {
    @Override
    public int getVersion() {
        return 31;
    }

    @Override
    public void executeUpdate(SQLiteDatabase db, Context context) {
        // SQLite needs a default when a NOT NULL column is added, so every existing product starts
        // as false.
        db.execSQL("ALTER TABLE products ADD COLUMN weighted_at_sale BOOLEAN NOT NULL DEFAULT false");
    }
}
