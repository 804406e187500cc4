/*
 * Schema step 86 sets tax_type_id to 0 on each order line still NULL after step 85's backfill,
 * while products keep their NULL values.
 */
package si.quasara.simpos.client.android.db.upgrade;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import si.quasara.android.commons.db.DatabaseUpgrade;

public class DatabaseUpgrade86 extends DatabaseUpgrade {

    @Override
    public void executeUpdate(SQLiteDatabase db, Context ctx) {
        final String updateOrderLinesQuery = "UPDATE order_lines SET tax_type_id = 0 WHERE tax_type_id IS NULL;";
        db.execSQL(updateOrderLinesQuery);
    }

    @Override
    public int getVersion() {
        return 86;
    }

}
