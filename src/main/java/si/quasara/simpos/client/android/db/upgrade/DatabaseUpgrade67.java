/*
 * Adds sort_index to service_points as a NOT NULL integer, so every existing service point starts
 * at 0 and they all share one sort value.
 */
package si.quasara.simpos.client.android.db.upgrade;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import si.quasara.android.commons.db.DatabaseUpgrade;

public class DatabaseUpgrade67 extends DatabaseUpgrade {

    @Override
    public void executeUpdate(SQLiteDatabase db, Context context) {
        db.execSQL("ALTER TABLE service_points ADD COLUMN sort_index INTEGER NOT NULL DEFAULT 0");
    }

    @Override
    public int getVersion() {
        return 67;
    }
}
