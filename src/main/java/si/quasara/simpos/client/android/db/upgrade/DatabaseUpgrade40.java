/*
 * Schema step 40 adds cloud-sync bookkeeping to orders and sales_intervals. Each table gets a
 * needs_uploading flag, a cloud_id and a cloud_version, and orders also get an index for finding
 * rows still to upload.
 */
package si.quasara.simpos.client.android.db.upgrade;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import si.quasara.android.commons.db.DatabaseUpgrade;

public class DatabaseUpgrade40 extends DatabaseUpgrade {
    @Override
    public int getVersion() {
        return 40;
    }

    @Override
    public void executeUpdate(SQLiteDatabase db, Context context) {
        // The default of 1 marks every existing order as still needing upload.
        db.execSQL("ALTER TABLE orders ADD COLUMN needs_uploading BOOLEAN NOT NULL DEFAULT 1");
        db.execSQL("ALTER TABLE orders ADD COLUMN cloud_id TEXT");
        db.execSQL("ALTER TABLE orders ADD COLUMN cloud_version INTEGER");
        // Because of the column order, a query can filter on needs_uploading first and then narrow
        // by closing_document_type and sales_interval_id.
        db.execSQL("CREATE INDEX document_synced_to_cloud_index ON orders (needs_uploading, closing_document_type, sales_interval_id)");
        // The default matches the one for orders, so every existing sales interval is queued as
        // well.
        db.execSQL("ALTER TABLE sales_intervals ADD COLUMN needs_uploading BOOLEAN NOT NULL DEFAULT 1");
        db.execSQL("ALTER TABLE sales_intervals ADD COLUMN cloud_id TEXT");
        db.execSQL("ALTER TABLE sales_intervals ADD COLUMN cloud_version INTEGER");
    }
}
