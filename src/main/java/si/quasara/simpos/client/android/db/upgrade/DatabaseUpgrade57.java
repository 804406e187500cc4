/*
 * Sets needs_uploading to 1 on every order that has a purchaser_id, changing data only; orders
 * whose purchaser_id is NULL keep their current value.
 */
package si.quasara.simpos.client.android.db.upgrade;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import si.quasara.android.commons.db.DatabaseUpgrade;

public class DatabaseUpgrade57 extends DatabaseUpgrade {

    @Override
    public void executeUpdate(SQLiteDatabase db, Context context) {
        db.execSQL("UPDATE orders SET needs_uploading = 1 WHERE purchaser_id IS NOT NULL");
    }

    @Override
    public int getVersion() {
        return 57;
    }
}
