package si.quasara.android.commons.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public abstract class DatabaseUpgrade {
    protected String buildColumns(DbColumn[] dbColumns) {
        StringBuilder result = new StringBuilder();
        for (DbColumn col : dbColumns) {
            result.append(col.getName() + ",");
        }
        String r = result.toString();
        // Drops the trailing comma: id,name, becomes id,name. The array needs at least one column,
        // because an empty one makes substring get a length of -1.
        return r.substring(0, r.length() - 1);
    }

    public abstract void executeUpdate(SQLiteDatabase db, Context context);

    public abstract int getVersion();

    protected boolean tableExists(SQLiteDatabase db, String tableName) {
        return databaseTypeExists(db, "table", tableName);
    }

    protected boolean indexExists(SQLiteDatabase db, String indexName) {
        return databaseTypeExists(db, "index", indexName);
    }

    private boolean databaseTypeExists(SQLiteDatabase db, String type, String name) {
        boolean result = false;
        // Type and name are bound as arguments. Any matching row means the object exists.
        Cursor cursor = db.query("sqlite_master", new String[] {"name"}, "type=? AND name=?",
                new String[] {type, name}, null, null, null, null);
        try {
            result = cursor.moveToNext();
        } finally {
            cursor.close();
        }
        return result;
    }

    protected boolean columnExists(SQLiteDatabase db, String tableName, String columnName) {
        // table_info returns one row per column, and its second field, at position 1, holds the
        // column name.
        Cursor c = db.rawQuery("PRAGMA table_info("+tableName+")", null);
        try{
            c.moveToFirst();
            while(!c.isAfterLast()) {
                if(columnName.equals(c.getString(1))) {
                    // Returning early still closes the cursor through the finally block.
                    return true;
                }
                c.moveToNext();
            }
            return false;
        }finally {
            c.close();
        }
    }
}
