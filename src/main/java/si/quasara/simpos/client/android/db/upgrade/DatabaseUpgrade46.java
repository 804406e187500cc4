/*
 * Schema step 46 drops the products_temp table that step 45 leaves behind.
 */
package si.quasara.simpos.client.android.db.upgrade;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import si.quasara.android.commons.db.DatabaseUpgrade;

public class DatabaseUpgrade46 extends DatabaseUpgrade {
    public static final String TEMP_TABLE_NAME = "products_temp";

    @Override
    public int getVersion() {
        return 46;
    }

    @Override
    public void executeUpdate(SQLiteDatabase db, Context context) {
        // The existence check makes the step do nothing when the table is absent, instead of
        // running a DROP on a missing table.
        if (tableExists(db, TEMP_TABLE_NAME)) {
            db.execSQL("DROP TABLE " + TEMP_TABLE_NAME);
        }
    }
}
