/*
 * Adds a special_invoice_type text column to orders; every existing order reads NULL there because
 * no default is given.
 */
package si.quasara.simpos.client.android.db.upgrade;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import si.quasara.android.commons.db.DatabaseUpgrade;

public class DatabaseUpgrade66 extends DatabaseUpgrade {

    @Override
    public void executeUpdate(SQLiteDatabase db, Context context) {
        db.execSQL("ALTER TABLE orders ADD COLUMN special_invoice_type TEXT");
    }

    @Override
    public int getVersion() {
        return 66;
    }
}
