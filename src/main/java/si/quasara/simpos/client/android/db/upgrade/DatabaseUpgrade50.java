/*
 * Adds cert_data and is_registered_to_furs to vendor without defaults, so every existing vendor
 * row reads NULL in both until something writes them.
 */
package si.quasara.simpos.client.android.db.upgrade;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import si.quasara.android.commons.db.DatabaseUpgrade;

public class DatabaseUpgrade50 extends DatabaseUpgrade {

    @Override
    public void executeUpdate(SQLiteDatabase db, Context context) {
        db.execSQL("ALTER TABLE vendor ADD COLUMN cert_data TEXT");
        db.execSQL("ALTER TABLE vendor ADD COLUMN is_registered_to_furs BOOLEAN");
    }

    @Override
    public int getVersion() {
        return 50;
    }
}
