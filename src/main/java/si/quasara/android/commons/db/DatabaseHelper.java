/*
 * Owns the SQLite file and its schema. On creation it runs a CREATE TABLE statement and then the
 * index statements for each table definition a subclass supplies. On a version change it hands the
 * work to the subclass's upgrade manager. It also keeps one writable database in a field:
 * getWritableDatabase and beginTransaction fill it, and endTransaction clears it. The no-argument
 * createTables and dropAllTables use that field, so they need it to be set first.
 */
package si.quasara.android.commons.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.List;

public abstract class DatabaseHelper extends SQLiteOpenHelper {
    private SQLiteDatabase database;
    protected final Context context;

    public DatabaseHelper(Context context, String databaseName, int databaseVersion) {
        super(context.getApplicationContext(), databaseName, null, databaseVersion);
        // Keeps the application context, which is also what onUpgrade hands to the upgrade
        // manager.
        this.context = context.getApplicationContext();
    }

    protected abstract List<DbTableDefinition> getTableDefinitions();

    @Override
    public void onCreate(SQLiteDatabase db) {
        createTables(db);
    }

    public void createTables() {
        createTables(database);
    }

    private void createTables(SQLiteDatabase db) {
        for (DbTableDefinition tableDefinition : getTableDefinitions()) {
            // Each table is created before its indexes, because an index statement names its
            // table.
            db.execSQL(DatabaseSchemaHelper.buildTableQuery(tableDefinition));
            for (String index : DatabaseSchemaHelper.buildIndexesQueries(tableDefinition)) {
                db.execSQL(index);
            }
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        getUpgradeManager().upgrade(db, oldVersion, newVersion, context);
    }

    protected abstract DatabaseUpgradeManager getUpgradeManager();

    public void beginTransaction() {
        getWritableDatabase();
        // getWritableDatabase is called for its side effect of filling the database field before
        // the field is used.
        database.beginTransaction();
    }

    public void setTransactionSuccessful() {
        database.setTransactionSuccessful();
    }

    public void endTransaction() {
        database.endTransaction();
        // Clearing the field makes the next getWritableDatabase ask SQLiteOpenHelper again.
        database = null;
    }

    @Override
    public SQLiteDatabase getWritableDatabase() {
        // The first call opens the database; later calls return the same instance until
        // endTransaction clears it.
        if(database == null){ database = super.getWritableDatabase(); }
        return database;
    }

    public void dropAllTables() {
        dropAllTables(database);
    }

    public void dropAllTables(SQLiteDatabase db) {
        // Only tables in the current definitions are dropped.
        for(DbTableDefinition tableDefinition : getTableDefinitions()){
            db.execSQL(DatabaseSchemaHelper.buildDropTableQuery(tableDefinition.getName()));
        }
    }
}
