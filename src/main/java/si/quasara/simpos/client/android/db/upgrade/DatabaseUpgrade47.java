/*
 * Creates the tenant_config table with an autoincrement integer id and a text column for a naveza
 * auth token, running the SQL that DatabaseSchemaHelper builds from the static table definition.
 */
package si.quasara.simpos.client.android.db.upgrade;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import si.quasara.android.commons.db.DatabaseSchemaHelper;
import si.quasara.android.commons.db.DatabaseUpgrade;
import si.quasara.android.commons.db.DbColumn;
import si.quasara.android.commons.db.DbTableDefinition;

public class DatabaseUpgrade47 extends DatabaseUpgrade {

    private static final String TABLE_NAME = "tenant_config";

    public static final DbColumn COLUMN_ID = new DbColumn("id", "integer primary key autoincrement");

    private static final DbColumn NAVEZA_AUTH_TOKEN_COLUMN = new DbColumn("naveza_auth_token", "text");

    private static final DbColumn[] ALL_COLUMNS =
            {COLUMN_ID, NAVEZA_AUTH_TOKEN_COLUMN};
    private static final DbTableDefinition TABLE_DEFINITION = new DbTableDefinition(TABLE_NAME, ALL_COLUMNS);

    @Override
    public void executeUpdate(SQLiteDatabase db, Context context) {
        // Upgrades 48 and 59 add columns to tenant_config with ALTER TABLE, so they rely on this
        // step having created the table first.
        db.execSQL(DatabaseSchemaHelper.buildTableQuery(TABLE_DEFINITION));
    }

    @Override
    public int getVersion() {
        return 47;
    }
}
