/*
 * Only in the lite build, sets price_tax_rate_percentage to 0 on every product when the vendor is
 * not VAT liable. isVendorVatLiable reads vat_liable from one vendor row and turns it into a
 * boolean through getInteger and getBoolean.
 */
package si.quasara.simpos.client.android.db.upgrade;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import si.quasara.android.commons.db.DatabaseUpgrade;
import si.quasara.simpos.client.android.ApplicationHelper;

public class DatabaseUpgrade64 extends DatabaseUpgrade {

    @Override
    public void executeUpdate(SQLiteDatabase db, Context context) {
        if (ApplicationHelper.isLite(context)) {
            if (!isVendorVatLiable(db)) {
                db.execSQL("UPDATE products SET price_tax_rate_percentage = 0");
            }
        }
    }

    private boolean isVendorVatLiable(SQLiteDatabase db) {
        Cursor cursor = db.rawQuery("SELECT vat_liable FROM vendor LIMIT 1", new String[0]);

        try {
            // no vendor row yet: treat as not VAT liable
            if (!cursor.moveToFirst()) {
                return false;
            }

            return getBoolean(cursor);
        }
        finally {
            cursor.close();
        }
    }

    private Integer getInteger(Cursor cursor) {
        // Reads column 0, the single column the query selects, and checks isNull first so that
        // NULL stays distinct from 0.
        return cursor.isNull(0) ? null : cursor.getInt(0);
    }

    private boolean getBoolean(Cursor cursor) {
        Integer columnValue = getInteger(cursor);

        if (columnValue == null) {
            return false;
        }
        // Any non-zero value counts as liable: 1 or 2 give true, while 0 and NULL give false and
        // lead to the product update.
        return !(columnValue == 0);
    }

    @Override
    public int getVersion() {
        return 64;
    }
}
