/*
 * Schema step 33 adds a required deleted flag to payment_methods.
 */
package si.quasara.simpos.client.android.db.upgrade;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import si.quasara.android.commons.db.DatabaseUpgrade;

public class DatabaseUpgrade33 extends DatabaseUpgrade {
    @Override
    public int getVersion() {
        return 33;
    }

    @Override
    public void executeUpdate(SQLiteDatabase db, Context context) {
        // The false default lets the NOT NULL column be added to a table that already has rows,
        // and every existing method stays undeleted.
        db.execSQL("ALTER TABLE payment_methods ADD COLUMN deleted BOOLEAN NOT NULL DEFAULT false");
    }
}
