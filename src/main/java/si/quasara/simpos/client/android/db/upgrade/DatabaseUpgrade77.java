/*
 * Schema step 77 adds one composite index on orders over closing_document_type and then
 * closing_timestamp. addIndicesIfNotExists checks every index name first, and builds the
 * statements through DatabaseSchemaHelper only when none of them exists yet, so a rerun creates
 * nothing.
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

public class DatabaseUpgrade77 extends DatabaseUpgrade {

    private static final String INDEX_NAME_CLOSING_DOCUMENT = "closing_document_index";

    private static final String TABLE_NAME_ORDERS = "orders";

    private static final DbColumn CLOSING_DOCUMENT_TYPE_COLUMN = new DbColumn("closing_document_type", "text");
    private static final DbColumn CLOSING_TIMESTAMP_COLUMN = new DbColumn("closing_timestamp", "biginteger");

    /**
     * Column order matters: the index serves lookups that filter on closing_document_type,
     * optionally narrowed or ordered by closing_timestamp.
     */
    private static final DbIndex[] INDEXES = {
            new DbIndex(INDEX_NAME_CLOSING_DOCUMENT, false, CLOSING_DOCUMENT_TYPE_COLUMN, CLOSING_TIMESTAMP_COLUMN)
    };

    @Override
    public void executeUpdate(SQLiteDatabase db, Context ctx) {

        addIndicesIfNotExists(db, TABLE_NAME_ORDERS, INDEXES);

    }

    /**
     * Creates the given indices on the table; does nothing if any of them already exists.
     */
    private void addIndicesIfNotExists(SQLiteDatabase db, String tableName, DbIndex[] indices) {
        // The early return is all-or-nothing: with several indexes, one existing name skips all
        // the others even if they are missing. With the single index here, it simply makes the
        // step repeatable.
        for (DbIndex index : indices) {
            if (indexExists(db, index.getName())) {
                return;
            }
        }

        final DbTableDefinition tableDefinition = new DbTableDefinition(tableName, null, indices);
        final List<String> sql = DatabaseSchemaHelper.buildIndexesQueries(tableDefinition);
        for (String query : sql) {
            db.execSQL(query);
        }

    }

    @Override
    public int getVersion() {
        return 77;
    }

}
