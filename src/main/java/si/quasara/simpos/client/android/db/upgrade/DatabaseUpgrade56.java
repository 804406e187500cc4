/*
 * Adds logout_after_receipt_issued to pos_settings as a NOT NULL boolean, so existing settings
 * rows start at 0 with the option off.
 */
package si.quasara.simpos.client.android.db.upgrade;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import si.quasara.android.commons.db.DatabaseUpgrade;

public class DatabaseUpgrade56 extends DatabaseUpgrade {

    @Override
    public void executeUpdate(SQLiteDatabase db, Context context) {
        db.execSQL("ALTER TABLE pos_settings ADD COLUMN logout_after_receipt_issued BOOLEAN NOT NULL DEFAULT 0");
    }

    @Override
    public int getVersion() {
        return 56;
    }
}
