/*
 * Maps SalesCounter to the sales_counter table, which holds a counter value next to its id. Writes
 * store only the counter, reads rebuild the counter with its row id, and load hands back the first
 * row that findAll returns.
 */
package si.quasara.simpos.client.android.db;

import android.content.ContentValues;
import android.content.Context;

import si.quasara.android.commons.db.CachedEntityManager;
import si.quasara.android.commons.db.CursorHelper;
import si.quasara.android.commons.db.DatabaseHelper;
import si.quasara.android.commons.db.DbColumn;
import si.quasara.android.commons.db.DbTableDefinition;
import si.quasara.simpos.client.android.data.SalesCounter;

public class SalesCounterEntityManager extends CachedEntityManager<SalesCounter> {

    private static final String TABLE_NAME = "sales_counter";

    private static final DbColumn COUNTER_COLUMN = new DbColumn("counter", "integer");

    private static final DbColumn[] ALL_COLUMNS = new DbColumn[]{
            COLUMN_ID, COUNTER_COLUMN
    };

    private static final DbTableDefinition TABLE_DEFINITION = new DbTableDefinition(TABLE_NAME, ALL_COLUMNS);

    public SalesCounterEntityManager(Context context) {
        this(SimposDatabaseHelper.getInstance(context));
    }

    public SalesCounterEntityManager(DatabaseHelper databaseHelper) {
        super(databaseHelper, SalesCounter.class);
    }

    @Override
    protected String getTableName() {
        return TABLE_NAME;
    }

    @Override
    protected SalesCounter cursorToEntity(CursorHelper cursorHelper) {
        // The counter is unboxed with longValue, so a row whose counter column is null throws
        // NullPointerException here.
        return new SalesCounter
                (cursorHelper.getLong(COLUMN_ID),
                 cursorHelper.getLong(COUNTER_COLUMN).longValue());
    }

    @Override
    protected ContentValues entityToColumnValues(SalesCounter entity) {
        ContentValues values = new ContentValues();
        // Only the counter is written; the id belongs to the row itself.
        values.put(COUNTER_COLUMN.getName(), entity.getCounter());
        return values;
    }

    /**
     * Expects the table to hold at least one row: on an empty table get(0) throws
     * IndexOutOfBoundsException, and with several rows only the first one in findAll's order is
     * used.
     */
    public SalesCounter load() {
        return findAll().get(0);
    }

    @Override
    public DbColumn[] getAllColumns() {
        return ALL_COLUMNS;
    }

    public static DbTableDefinition getTableDefinition() {
        return TABLE_DEFINITION;
    }

    @Override
    protected void deleteChildEntities(SalesCounter entity) {
        // no child entities
    }

    @Override
    protected void deleteAllChildEntities() {
        // no child entities
    }

    @Override
    protected void saveChildEntities(SalesCounter entity) {
        // no child entities
    }
}
