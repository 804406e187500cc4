package si.quasara.simpos.client.android.db.upgrade;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import si.quasara.android.commons.db.DatabaseUpgrade;

public class DatabaseUpgrade72 extends DatabaseUpgrade {

    /**
     * This upgrade makes no schema or data change.
     */
    @Override
    public void executeUpdate(SQLiteDatabase db, Context ctx) {
    }

    /**
     * Check if sales_intervals table contains any data.
     *
     * @param db The database to check
     * @return true if the table contains data, false if it's empty
     */
    private boolean hasSalesIntervals(SQLiteDatabase db) {
        // count(*) always returns exactly one row, so moveToFirst succeeds even on an empty table.
        // Zero rows gives false.
        final String query = "SELECT count(*) FROM sales_intervals";
        final Cursor cursor = db.rawQuery(query, new String[0]);
        try {
            cursor.moveToFirst();
            final Long count = getLong(cursor);
            return count != null && count > 0;
        } finally {
            cursor.close();
        }
    }

    /**
     * Get the Long (biginteger) value from a cursor at column index 0.
     *
     * @return The column value as a Long, or null if the column is NULL
     */
    private Long getLong(Cursor c) {
        return c.isNull(0) ? null : c.getLong(0);
    }

    @Override
    public int getVersion() {
        return 72;
    }
}
