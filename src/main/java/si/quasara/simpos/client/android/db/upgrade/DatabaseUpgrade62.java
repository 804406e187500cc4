/*
 * Creates the table described by WorkstationEntityManager.getTableDefinition(), so the schema
 * built here follows whatever that method returns when the upgrade runs, not a definition fixed in
 * this file.
 */
package si.quasara.simpos.client.android.db.upgrade;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import si.quasara.android.commons.db.DatabaseSchemaHelper;
import si.quasara.android.commons.db.DatabaseUpgrade;
import si.quasara.simpos.client.android.db.WorkstationEntityManager;

public class DatabaseUpgrade62 extends DatabaseUpgrade {

    @Override
    public void executeUpdate(SQLiteDatabase db, Context context) {
        db.execSQL(DatabaseSchemaHelper.buildTableQuery(WorkstationEntityManager.getTableDefinition()));
    }

    @Override
    public int getVersion() {
        return 62;
    }
}
