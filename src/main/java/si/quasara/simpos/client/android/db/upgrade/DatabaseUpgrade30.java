/*
 * Schema step 30 adds a nullable void_sales_agent_id column to the orders table.
 */
package si.quasara.simpos.client.android.db.upgrade;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import si.quasara.android.commons.db.DatabaseUpgrade;

public class DatabaseUpgrade30 extends DatabaseUpgrade {
    @Override
    public int getVersion() {
        return 30;
    }

    @Override
    public void executeUpdate(SQLiteDatabase db, Context context) {
        // Existing orders receive NULL, because the column has no default and no NOT NULL
        // constraint.
        db.execSQL("ALTER TABLE orders ADD COLUMN void_sales_agent_id biginteger");
    }
}
