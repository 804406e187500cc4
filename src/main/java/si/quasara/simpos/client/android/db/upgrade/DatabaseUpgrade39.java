/*
 * Schema step 39 sets the type of every party to COMPANY.
 */
package si.quasara.simpos.client.android.db.upgrade;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import si.quasara.android.commons.db.DatabaseUpgrade;

public class DatabaseUpgrade39 extends DatabaseUpgrade {
    @Override
    public int getVersion() {
        return 39;
    }

    @Override
    public void executeUpdate(SQLiteDatabase db, Context context) {
        // There is no WHERE clause, so every row is overwritten; step 41 then maps COMPANY to
        // CUSTOMER.
        db.execSQL("UPDATE parties SET type = 'COMPANY';");
    }
}
