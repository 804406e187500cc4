/*
 * Schema step 76 gives four tables an index on their order_id column: invoice_print_events,
 * naveza_requests, payments and order_lines. For each table, executeUpdate calls
 * addIndexIfNotExists. That method checks the index name through indexExists, and only then has
 * DatabaseSchemaHelper build the CREATE INDEX statements from a throwaway DbTableDefinition. Each
 * index is checked by name on its own, so a rerun creates only the indexes still missing.
 */
package si.quasara.simpos.client.android.db.upgrade;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.util.List;

import si.quasara.android.commons.db.DatabaseSchemaHelper;
import si.quasara.android.commons.db.DatabaseUpgrade;
import si.quasara.android.commons.db.DbColumn;
import si.quasara.android.commons.db.DbIndex;
import si.quasara.android.commons.db.DbTableDefinition;

public class DatabaseUpgrade76 extends DatabaseUpgrade {

    private static final String INDEX_NAME_INVOICE_PRINT_EVENTS = "print_event_order_index";

    private static final String INDEX_NAME_NAVEZA_REQUESTS = "naveza_requests_order_index";

    private static final String INDEX_NAME_PAYMENTS = "payments_order_index";

    private static final String INDEX_NAME_ORDER_LINES = "order_lines_order_index";

    private static final String TABLE_NAME_INVOICE_PRINT_EVENTS = "invoice_print_events";

    private static final String TABLE_NAME_NAVEZA_REQUESTS = "naveza_requests";

    private static final String TABLE_NAME_PAYMENTS = "payments";

    private static final String TABLE_NAME_ORDER_LINES = "order_lines";

    /**
     * Shared by all four indexes, so each table must already have an order_id column or SQLite
     * fails the CREATE INDEX.
     */
    private static final DbColumn ORDER_ID_COLUMN = new DbColumn("order_id", "biginteger", false);

    @Override
    public void executeUpdate(SQLiteDatabase db, Context ctx) {

        addIndexIfNotExists(db, TABLE_NAME_INVOICE_PRINT_EVENTS, INDEX_NAME_INVOICE_PRINT_EVENTS);
        addIndexIfNotExists(db, TABLE_NAME_NAVEZA_REQUESTS, INDEX_NAME_NAVEZA_REQUESTS);
        addIndexIfNotExists(db, TABLE_NAME_PAYMENTS, INDEX_NAME_PAYMENTS);
        addIndexIfNotExists(db, TABLE_NAME_ORDER_LINES, INDEX_NAME_ORDER_LINES);

    }

    /**
     * Creates an order_id index on the given table unless an index with that name already exists.
     */
    private void addIndexIfNotExists(SQLiteDatabase db, String tableName, String indexName) {
        if (!indexExists(db, indexName)) {
            final DbIndex orderIdIndex = new DbIndex(indexName, false, ORDER_ID_COLUMN);
            // The columns are null because only buildIndexesQueries reads this definition, and no
            // table statement is run from it.
            final DbTableDefinition tableDefinition = new DbTableDefinition(tableName, null, new DbIndex[]{orderIdIndex});
            final List<String> sql = DatabaseSchemaHelper.buildIndexesQueries(tableDefinition);
            for (String query : sql) {
                db.execSQL(query);
            }
        }
    }

    @Override
    public int getVersion() {
        return 76;
    }

}
