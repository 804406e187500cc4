/*
 * Schema step 70 adds a nullable next_pos_receipt_number column to workstations, and skips the
 * ALTER when columnExists reports the column present, so a repeated run changes nothing.
 */
package si.quasara.simpos.client.android.db.upgrade;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import si.quasara.android.commons.db.DatabaseUpgrade;

public class DatabaseUpgrade70 extends DatabaseUpgrade {

    @Override
    public void executeUpdate(SQLiteDatabase db, Context ctx) {
        if ( !columnExists(db, "workstations", "next_pos_receipt_number")) {
            // BIGINTEGER gets INTEGER affinity in SQLite, and existing rows hold NULL.
            final String query = "ALTER TABLE workstations ADD COLUMN next_pos_receipt_number BIGINTEGER";
            db.execSQL(query);
        }

    }

    @Override
    public int getVersion() {
        return 70;
    }

}
