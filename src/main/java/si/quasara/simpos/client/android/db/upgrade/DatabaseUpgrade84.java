/*
 * Schema step 84 records each voiding order in order_reference as a 'VOIDS' row, with the voided
 * order as order_id.
 */
package si.quasara.simpos.client.android.db.upgrade;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import si.quasara.android.commons.db.DatabaseUpgrade;

public class DatabaseUpgrade84 extends DatabaseUpgrade {

    @Override
    public void executeUpdate(SQLiteDatabase db, Context ctx) {
        final String updateQuery = "INSERT INTO order_reference (order_id, owner_order_id, relationship_type) " +
                "SELECT voids_order_id, id, 'VOIDS' " +
                "FROM orders " +
                "WHERE voids_order_id IS NOT NULL " +
                "AND NOT EXISTS (SELECT id FROM order_reference WHERE order_id = voids_order_id)";
        db.execSQL(updateQuery);
    }

    @Override
    public int getVersion() {
        return 84;
    }

}
