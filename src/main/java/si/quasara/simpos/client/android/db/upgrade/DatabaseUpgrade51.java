/*
 * Adds print_count to orders, defaulting existing orders to 1, and a nullable voids_order_id; its
 * BIGINTEGER type contains INT, so SQLite gives that column integer affinity.
 */
package si.quasara.simpos.client.android.db.upgrade;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import si.quasara.android.commons.db.DatabaseUpgrade;

public class DatabaseUpgrade51 extends DatabaseUpgrade {

    @Override
    public void executeUpdate(SQLiteDatabase db, Context context) {
        db.execSQL("ALTER TABLE orders ADD COLUMN print_count INTEGER NOT NULL DEFAULT 1");
        db.execSQL("ALTER TABLE orders ADD COLUMN voids_order_id BIGINTEGER");
    }

    @Override
    public int getVersion() {
        return 51;
    }
}
