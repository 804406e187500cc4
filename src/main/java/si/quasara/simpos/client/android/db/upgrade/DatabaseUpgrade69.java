/*
 * Adds cloud_id, needs_uploading and cloud_version to naveza_requests; needs_uploading defaults to
 * 1, so every request already stored is marked for upload. cloud_id is BIGINTEGER here, while
 * invoice_print_events declares it as text.
 */
package si.quasara.simpos.client.android.db.upgrade;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import si.quasara.android.commons.db.DatabaseUpgrade;

public class DatabaseUpgrade69 extends DatabaseUpgrade {

    @Override
    public void executeUpdate(SQLiteDatabase db, Context context) {
        db.execSQL("ALTER TABLE naveza_requests ADD COLUMN cloud_id BIGINTEGER");
        db.execSQL("ALTER TABLE naveza_requests ADD COLUMN needs_uploading BOOLEAN NOT NULL DEFAULT 1");
        db.execSQL("ALTER TABLE naveza_requests ADD COLUMN cloud_version INTEGER");
    }

    @Override
    public int getVersion() {
        return 69;
    }
}
