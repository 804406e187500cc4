/*
 * Schema step 79 adds vendor_tax_number to orders and backfills it from the vendor table.
 */
package si.quasara.simpos.client.android.db.upgrade;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import si.quasara.android.commons.db.DatabaseUpgrade;

public class DatabaseUpgrade79 extends DatabaseUpgrade {

    @Override
    public void executeUpdate(SQLiteDatabase db, Context ctx) {

        final String addColumn = "ALTER TABLE orders ADD COLUMN ";
        db.execSQL(addColumn + "vendor_tax_number TEXT");

        // Fills every existing order with the vat_id from vendor; SQLite uses the subquery's first
        // row, or NULL if vendor is empty.
        final String updateTaxNumber = "UPDATE orders SET vendor_tax_number = (SELECT vat_id FROM vendor)";
        db.execSQL(updateTaxNumber);

    }

    @Override
    public int getVersion() {
        return 79;
    }
}
