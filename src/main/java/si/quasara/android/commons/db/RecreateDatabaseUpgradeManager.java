/*
 * Upgrades by dropping every defined table and creating the schema again, whatever the versions
 * are, so all stored rows are lost.
 */
package si.quasara.android.commons.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

public class RecreateDatabaseUpgradeManager implements DatabaseUpgradeManager {
    private DatabaseHelper databaseHelper;

    public RecreateDatabaseUpgradeManager(DatabaseHelper databaseHelper) {
        this.databaseHelper = databaseHelper;
    }

    @Override
    public void upgrade(SQLiteDatabase db, int oldVersion, int newVersion, Context context) {
        recreateDatabase(db);
    }

    public void recreateDatabase(SQLiteDatabase db) {
        databaseHelper.dropAllTables(db);
        // onCreate builds tables from the current definitions, so the new schema matches the code.
        databaseHelper.onCreate(db);
    }
}
