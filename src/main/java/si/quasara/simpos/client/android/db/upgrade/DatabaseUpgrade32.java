/*
 * Schema step 32 adds two nullable columns to payments, deleted_timestamp and deleted_by, which
 * record a payment's deletion.
 */
package si.quasara.simpos.client.android.db.upgrade;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import si.quasara.android.commons.db.DatabaseUpgrade;

public class DatabaseUpgrade32 extends DatabaseUpgrade {
    @Override
    public int getVersion() {
        return 32;
    }

    @Override
    public void executeUpdate(SQLiteDatabase db, Context context) {
        // Existing payments get NULL in both columns, so none of them start out marked as deleted.
        db.execSQL("ALTER TABLE payments ADD COLUMN deleted_timestamp BIGINTEGER");
        db.execSQL("ALTER TABLE payments ADD COLUMN deleted_by TEXT");
    }
}
