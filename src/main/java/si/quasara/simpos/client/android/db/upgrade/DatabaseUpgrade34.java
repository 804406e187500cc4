/*
 * Schema step 34 adds a required price_set_at_sale flag to products.
 */
package si.quasara.simpos.client.android.db.upgrade;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import si.quasara.android.commons.db.DatabaseUpgrade;

public class DatabaseUpgrade34 extends DatabaseUpgrade {
    @Override
    public int getVersion() {
        return 34;
    }

    @Override
    public void executeUpdate(SQLiteDatabase db, Context context) {
        // Existing products get false through the default, which SQLite requires when a NOT NULL
        // column is added this way.
        db.execSQL("ALTER TABLE products ADD COLUMN price_set_at_sale BOOLEAN NOT NULL DEFAULT false");
    }
}
