/*
 * Schema step 43 adds a nullable geographic_address_country text column to parties.
 */
package si.quasara.simpos.client.android.db.upgrade;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import si.quasara.android.commons.db.DatabaseUpgrade;

public class DatabaseUpgrade43 extends DatabaseUpgrade {
    @Override
    public int getVersion() {
        return 43;
    }

    @Override
    public void executeUpdate(SQLiteDatabase db, Context context) {
        // Step 44 reads this column when it copies party 1 into the new vendor table.
        db.execSQL("ALTER TABLE parties ADD COLUMN geographic_address_country TEXT");
    }
}
