/*
 * Schema step 42 copies the organisation unit and workstation ids out of pos_settings into the
 * default shared preferences, then rebuilds pos_settings with only the columns in ALL_COLUMNS. The
 * preferences are written first because the rebuilt table drops those two columns, and
 * opening_time as well. After this step the two ids live only in preferences. The rebuild renames
 * the old table, creates the new one from TABLE_DEFINITION through DatabaseSchemaHelper, copies
 * the kept columns by name, carries over the autoincrement counter and drops the old table.
 */
package si.quasara.simpos.client.android.db.upgrade;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.preference.PreferenceManager;

import si.quasara.android.commons.db.DatabaseSchemaHelper;
import si.quasara.android.commons.db.DatabaseUpgrade;
import si.quasara.android.commons.db.DbColumn;
import si.quasara.android.commons.db.DbTableDefinition;

public class DatabaseUpgrade42 extends DatabaseUpgrade {
    public static final DbColumn COLUMN_ID = new DbColumn("id", "integer primary key autoincrement");
    private static final DbColumn CURRENCY_CODE_COLUMN = new DbColumn("currency_code", "text", false);
    private static final DbColumn POS_RECEIPT_HEADER_COLUMN = new DbColumn("pos_receipt_header", "text");
    private static final DbColumn POS_RECEIPT_FOOTER_COLUMN = new DbColumn("pos_receipt_footer", "text");
    private static final DbColumn PREPARATION_POINT_1_COLUMN = new DbColumn("preparation_point_1", "text");
    private static final DbColumn PREPARATION_POINT_2_COLUMN = new DbColumn("preparation_point_2", "text");
    private static final DbColumn PREPARATION_POINT_3_COLUMN = new DbColumn("preparation_point_3", "text");
    private static final DbColumn DEFAULT_LOCALE_COLUMN = new DbColumn("default_locale", "text");

    private static final String TABLE_NAME = "pos_settings";

    /**
     * ALL_COLUMNS both defines the new table and serves as the column list of the copy, so every
     * name in it must exist in the old pos_settings.
     */
    private static final DbColumn[] ALL_COLUMNS = {
            COLUMN_ID,
            CURRENCY_CODE_COLUMN,
            POS_RECEIPT_HEADER_COLUMN,
            POS_RECEIPT_FOOTER_COLUMN,
            PREPARATION_POINT_1_COLUMN,
            PREPARATION_POINT_2_COLUMN,
            PREPARATION_POINT_3_COLUMN,
            DEFAULT_LOCALE_COLUMN
    };
    private static final DbTableDefinition TABLE_DEFINITION = new DbTableDefinition(TABLE_NAME, ALL_COLUMNS);

    @Override
    public int getVersion() {
        return 42;
    }

    @Override
    public void executeUpdate(SQLiteDatabase db, Context context) {
        // Move organisation unit and workstation ids from the table into shared preferences
        Cursor c = db.query("pos_settings", new String[]{"organisation_unit_id", "workstation_id"}, null, null, null, null, null, "1");
        // The query is limited to one row, so only the first row is read; if the table is empty,
        // no preference is written.
        if (c.moveToNext()) {
            // A NULL id is stored as an empty string, so the preference always holds a string.
            String orgUnit = c.isNull(0) ? "" : c.getString(0);
            // commit writes synchronously, so the value is stored before the columns holding it
            // are dropped by the rebuild below.
            PreferenceManager.getDefaultSharedPreferences(context).edit().putString("SIMPOS_ORG_UNIT_ID", orgUnit).commit();

            // The integer workstation id is stored as decimal text; for example, 7 becomes "7".
            String workstation = c.isNull(1) ? "" : String.valueOf(c.getInt(1));
            PreferenceManager.getDefaultSharedPreferences(context).edit().putString("SIMPOS_WORKSTATION_ID", workstation).commit();
        }
        c.close();

        db.execSQL("ALTER TABLE pos_settings RENAME TO tmp_pos_settings;");
        db.execSQL(DatabaseSchemaHelper.buildTableQuery(TABLE_DEFINITION));
        db.execSQL("INSERT INTO pos_settings (" + buildColumns(ALL_COLUMNS) + ") SELECT " + buildColumns(ALL_COLUMNS) + " FROM tmp_pos_settings;");
        // The rename leaves the old counter under the name tmp_pos_settings. Copying it keeps new
        // ids above any id used before, even if the highest rows were deleted.
        db.execSQL("UPDATE SQLITE_SEQUENCE SET seq = (SELECT seq FROM SQLITE_SEQUENCE WHERE name = 'tmp_pos_settings') WHERE name = 'pos_settings';");
        db.execSQL("DROP TABLE tmp_pos_settings;");
    }
}
