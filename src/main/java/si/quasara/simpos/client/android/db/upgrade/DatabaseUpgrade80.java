/*
 * Schema step 80 adds the product_barcodes_in_use flag to tenant_config only when columnExists
 * says the column is missing.
 */
package si.quasara.simpos.client.android.db.upgrade;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import si.quasara.android.commons.db.DatabaseUpgrade;

public class DatabaseUpgrade80 extends DatabaseUpgrade {
    @Override
    public void executeUpdate(SQLiteDatabase db, Context ctx) {
        if ( !columnExists(db, "tenant_config", "product_barcodes_in_use")) {
            // NOT NULL requires the DEFAULT 0, so existing rows start with the flag off.
            final String query = "ALTER TABLE tenant_config ADD COLUMN product_barcodes_in_use BOOLEAN NOT NULL DEFAULT 0";
            db.execSQL(query);
        }
    }

    @Override
    public int getVersion() {
        return 80;
    }
}
