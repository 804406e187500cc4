/*
 * Adds six text columns to vendor for a geographic address: two address lines, zip code, city,
 * municipality and country. There is one ALTER TABLE per column because SQLite's ADD COLUMN takes
 * a single column per statement, and existing vendor rows read NULL in all six.
 */
package si.quasara.simpos.client.android.db.upgrade;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import si.quasara.android.commons.db.DatabaseUpgrade;

public class DatabaseUpgrade54 extends DatabaseUpgrade {

    @Override
    public void executeUpdate(SQLiteDatabase db, Context context) {
        db.execSQL("ALTER TABLE vendor ADD COLUMN bp_geographic_address_line1 TEXT");
        db.execSQL("ALTER TABLE vendor ADD COLUMN bp_geographic_address_line2 TEXT");
        db.execSQL("ALTER TABLE vendor ADD COLUMN bp_geographic_address_zip_code TEXT");
        db.execSQL("ALTER TABLE vendor ADD COLUMN bp_geographic_address_city TEXT");
        db.execSQL("ALTER TABLE vendor ADD COLUMN bp_geographic_address_municipality TEXT");
        db.execSQL("ALTER TABLE vendor ADD COLUMN bp_geographic_address_country TEXT");
    }

    @Override
    public int getVersion() {
        return 54;
    }
}
