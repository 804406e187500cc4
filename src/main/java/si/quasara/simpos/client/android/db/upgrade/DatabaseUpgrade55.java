/*
 * Adds a button_text column to both products and product_groups, using two statements because each
 * ALTER TABLE names one table; existing rows read NULL.
 */
package si.quasara.simpos.client.android.db.upgrade;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import si.quasara.android.commons.db.DatabaseUpgrade;

public class DatabaseUpgrade55 extends DatabaseUpgrade {

    @Override
    public void executeUpdate(SQLiteDatabase db, Context context) {
        db.execSQL("ALTER TABLE products ADD COLUMN button_text TEXT");
        db.execSQL("ALTER TABLE product_groups ADD COLUMN button_text TEXT");
    }

    @Override
    public int getVersion() {
        return 55;
    }
}
