/*
 * Adds two boolean flags to tenant_config; SQLite needs a non-null default to add a NOT NULL
 * column, so existing rows get advertisement enabled (1) and weighted products off (0).
 */
package si.quasara.simpos.client.android.db.upgrade;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import si.quasara.android.commons.db.DatabaseUpgrade;

public class DatabaseUpgrade48 extends DatabaseUpgrade {

    @Override
    public void executeUpdate(SQLiteDatabase db, Context context) {
        db.execSQL("ALTER TABLE tenant_config ADD COLUMN mg_advertisement_enabled BOOLEAN NOT NULL DEFAULT 1");
        db.execSQL("ALTER TABLE tenant_config ADD COLUMN weighted_products BOOLEAN NOT NULL DEFAULT 0");
    }

    @Override
    public int getVersion() {
        return 48;
    }
}
