/*
 * Schema step 71 adds the fiscalisation_disabled flag to tenant_config once, guarded by
 * columnExists.
 */
package si.quasara.simpos.client.android.db.upgrade;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import si.quasara.android.commons.db.DatabaseUpgrade;

public class DatabaseUpgrade71 extends DatabaseUpgrade {

    @Override
    public void executeUpdate(SQLiteDatabase db, Context ctx) {
        if ( !columnExists(db, "tenant_config", "fiscalisation_disabled")) {
            // SQLite accepts an added NOT NULL column only with a non-null default, so every
            // existing row reads 0 here.
            final String query = "ALTER TABLE tenant_config ADD COLUMN fiscalisation_disabled BOOLEAN NOT NULL DEFAULT 0";
            db.execSQL(query);
        }
    }

    @Override
    public int getVersion() {
        return 71;
    }

}
