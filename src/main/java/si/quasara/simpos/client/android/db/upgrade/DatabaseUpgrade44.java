/*
 * Schema step 44 creates a vendor table, fills it from the party with id 1 and then marks that
 * party deleted. DatabaseSchemaHelper turns TABLE_DEFINITION, built from ALL_COLUMNS, into the
 * CREATE TABLE statement. The same array supplies the insert column list, so the SELECT must yield
 * exactly one value per entry, in the same order.
 */
package si.quasara.simpos.client.android.db.upgrade;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import si.quasara.android.commons.db.DatabaseSchemaHelper;
import si.quasara.android.commons.db.DatabaseUpgrade;
import si.quasara.android.commons.db.DbColumn;
import si.quasara.android.commons.db.DbTableDefinition;

public class DatabaseUpgrade44 extends DatabaseUpgrade {

    public static final DbColumn COLUMN_ID = new DbColumn("id", "integer primary key autoincrement");
    private static final DbColumn NAME_COLUMN = new DbColumn("name", "text", false);
    private static final DbColumn VAT_LIABLE_COLUMN = new DbColumn("vat_liable", "boolean", false);
    private static final DbColumn VAT_ID_COLUMN = new DbColumn("vat_id", "text", false);
    private static final DbColumn GEOGRAPHIC_ADDRESS_LINE1_COLUMN = new DbColumn("geographic_address_line1", "text");
    private static final DbColumn GEOGRAPHIC_ADDRESS_LINE2_COLUMN = new DbColumn("geographic_address_line2", "text");
    private static final DbColumn GEOGRAPHIC_ADDRESS_ZIP_CODE_COLUMN = new DbColumn("geographic_address_zip_code", "text");
    private static final DbColumn GEOGRAPHIC_ADDRESS_CITY_COLUMN = new DbColumn("geographic_address_city", "text");
    private static final DbColumn GEOGRAPHIC_ADDRESS_MUNICIPALITY_COLUMN = new DbColumn("geographic_address_municipality", "text");
    private static final DbColumn GEOGRAPHIC_ADDRESS_COUNTRY_COLUMN = new DbColumn("geographic_address_country", "text");
    private static final DbColumn OPENING_TIME_COLUMN = new DbColumn("opening_time", "text");
    private static final DbColumn MOBILE_ORG_UNIT_TYPE_COLUMN = new DbColumn("mobile_organization_unit_Type", "text");
    private static final DbColumn CADASTRAL_MUNICIPALITY_NUMBER_COLUMN = new DbColumn("cadastral_municipality_number", "text");
    private static final DbColumn BUILDING_NUMBER_COLUMN = new DbColumn("building_number", "text");
    private static final DbColumn BUILDING_SEGMENT_COLUMN = new DbColumn("building_segment", "text");

    private static final String TABLE_NAME = "vendor";
    /**
     * This order sets both the column order of the created table and which SELECT value lands in
     * each column, so taxable_person in the third position fills vat_liable.
     */
    private static final DbColumn[] ALL_COLUMNS = {
            COLUMN_ID,
            NAME_COLUMN,
            VAT_LIABLE_COLUMN,
            VAT_ID_COLUMN,
            GEOGRAPHIC_ADDRESS_LINE1_COLUMN,
            GEOGRAPHIC_ADDRESS_LINE2_COLUMN,
            GEOGRAPHIC_ADDRESS_ZIP_CODE_COLUMN,
            GEOGRAPHIC_ADDRESS_CITY_COLUMN,
            GEOGRAPHIC_ADDRESS_MUNICIPALITY_COLUMN,
            GEOGRAPHIC_ADDRESS_COUNTRY_COLUMN,
            OPENING_TIME_COLUMN,
            MOBILE_ORG_UNIT_TYPE_COLUMN,
            CADASTRAL_MUNICIPALITY_NUMBER_COLUMN,
            BUILDING_NUMBER_COLUMN,
            BUILDING_SEGMENT_COLUMN
    };
    private static final DbTableDefinition TABLE_DEFINITION = new DbTableDefinition(TABLE_NAME, ALL_COLUMNS);

    @Override
    public int getVersion() {
        return 44;
    }

    @Override
    public void executeUpdate(SQLiteDatabase db, Context context) {
        db.execSQL(DatabaseSchemaHelper.buildTableQuery(TABLE_DEFINITION));
        // One empty string goes to each of the five trailing columns: opening_time,
        // mobile_organization_unit_Type, cadastral_municipality_number, building_number and
        // building_segment. Ten party columns plus these five give the fifteen values that
        // ALL_COLUMNS needs.
        String defaultColumnValuesString = "'', '', '', '', ''";
        // The vendor keeps id 1. If no party with id 1 exists, the SELECT yields no rows and
        // vendor stays empty.
        db.execSQL("INSERT INTO " + TABLE_NAME + " (" + buildColumns(ALL_COLUMNS) + ") SELECT id, name, taxable_person, vat_id, geographic_address_line1, geographic_address_line2, geographic_address_zip_code, geographic_address_city, geographic_address_municipality, geographic_address_country, " + defaultColumnValuesString + " FROM parties WHERE id = 1;");
        // The party row is flagged rather than removed, so its data stays in parties next to the
        // vendor copy.
        db.execSQL("UPDATE parties SET deleted = 1 WHERE id = 1");
    }
}
