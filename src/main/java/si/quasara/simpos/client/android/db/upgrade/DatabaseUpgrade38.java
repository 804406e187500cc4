/*
 * Schema step 38 sets the display name Mastercard on payment methods of type MASTERCARD.
 */
package si.quasara.simpos.client.android.db.upgrade;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import si.quasara.android.commons.db.DatabaseUpgrade;

public class DatabaseUpgrade38 extends DatabaseUpgrade {
    @Override
    public int getVersion() {
        return 38;
    }

    @Override
    public void executeUpdate(SQLiteDatabase db, Context context) {
        // The match is on type, not on name, so every such row is rewritten whatever its current
        // name.
        db.execSQL("UPDATE payment_methods SET name = 'Mastercard' WHERE type = 'MASTERCARD';");
    }
}
