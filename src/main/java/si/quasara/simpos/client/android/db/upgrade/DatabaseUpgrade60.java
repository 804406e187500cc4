/*
 * Adds print_z_report_at_end_of_sale to pos_settings as a NOT NULL boolean defaulting to 1, so
 * existing settings rows start with the option on.
 */
package si.quasara.simpos.client.android.db.upgrade;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import si.quasara.android.commons.db.DatabaseUpgrade;

public class DatabaseUpgrade60 extends DatabaseUpgrade {

    @Override
    public void executeUpdate(SQLiteDatabase db, Context context) {
        db.execSQL("ALTER TABLE pos_settings ADD COLUMN print_z_report_at_end_of_sale BOOLEAN NOT NULL DEFAULT 1");
    }

    @Override
    public int getVersion() {
        return 60;
    }
}
