/*
 * Adds fiscalisation_timestamp and fiscalised_with_delay to orders without defaults, so each order
 * saved before this step reads NULL in both rather than a timestamp or false.
 */
package si.quasara.simpos.client.android.db.upgrade;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import si.quasara.android.commons.db.DatabaseUpgrade;

public class DatabaseUpgrade58 extends DatabaseUpgrade {

    @Override
    public void executeUpdate(SQLiteDatabase db, Context context) {
        db.execSQL("ALTER TABLE orders ADD COLUMN fiscalisation_timestamp BIGINTEGER");
        db.execSQL("ALTER TABLE orders ADD COLUMN fiscalised_with_delay BOOLEAN");
    }

    @Override
    public int getVersion() {
        return 58;
    }
}
