/*
 * Adds a read_only flag to tenant_config, the table upgrade 47 created; the NOT NULL default of 0
 * leaves the flag off on existing rows.
 */
package si.quasara.simpos.client.android.db.upgrade;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import si.quasara.android.commons.db.DatabaseUpgrade;

public class DatabaseUpgrade59 extends DatabaseUpgrade {

    @Override
    public void executeUpdate(SQLiteDatabase db, Context context) {
        db.execSQL("ALTER TABLE tenant_config ADD COLUMN read_only BOOLEAN NOT NULL DEFAULT 0");
    }

    @Override
    public int getVersion() {
        return 59;
    }
}
