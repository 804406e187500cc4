/*
 * Schema step 37 adds a nullable opening_time text column to pos_settings; step 42 later rebuilds
 * that table without this column.
 */
package si.quasara.simpos.client.android.db.upgrade;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import si.quasara.android.commons.db.DatabaseUpgrade;

public class DatabaseUpgrade37 extends DatabaseUpgrade {
    @Override
    public int getVersion() {
        return 37;
    }

    @Override
    public void executeUpdate(SQLiteDatabase db, Context context) {
        db.execSQL("ALTER TABLE pos_settings ADD COLUMN opening_time TEXT");
    }
}
