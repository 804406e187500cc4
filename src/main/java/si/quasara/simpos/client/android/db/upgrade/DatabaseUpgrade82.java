/*
 * Schema step 82 adds a nullable firstIssuedDocumentTimestamp column to workstations. It runs
 * unguarded, so SQLite throws if the column already exists, and existing rows hold NULL.
 */
package si.quasara.simpos.client.android.db.upgrade;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import si.quasara.android.commons.db.DatabaseUpgrade;

public class DatabaseUpgrade82 extends DatabaseUpgrade {

    @Override
    public void executeUpdate(SQLiteDatabase db, Context ctx) {
        final String query = "ALTER TABLE workstations ADD COLUMN firstIssuedDocumentTimestamp BIGINTEGER";
        db.execSQL(query);
    }

    @Override
    public int getVersion() {
        return 82;
    }

}
