/*
 * Schema step 36 makes several independent changes in one call. It clears the is_pos_user marking
 * on parties and adds a JSON pos_user_flags column. It adds tax_checksum and tax_reference to
 * orders, with an index, and copies a VAT-liability flag into every order. It also adds
 * organisation_unit_id and workstation_id columns to pos_settings.
 */
package si.quasara.simpos.client.android.db.upgrade;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.util.BitSet;

import si.quasara.android.commons.db.DatabaseUpgrade;
import si.quasara.android.commons.json.GsonFactory;

public class DatabaseUpgrade36 extends DatabaseUpgrade {
    @Override
    public int getVersion() {
        return 36;
    }

    @Override
    public void executeUpdate(SQLiteDatabase db, Context context) {
        // This runs before the flags column is added, so every party loses its old POS-user
        // marking.
        db.execSQL("UPDATE parties SET is_pos_user = 0;");
        // The default is the JSON form of an empty BitSet as produced by GsonFactory, so existing
        // parties start with no flags set.
        db.execSQL("ALTER TABLE parties ADD COLUMN pos_user_flags TEXT NOT NULL DEFAULT '" +
                GsonFactory.create().toJson(new BitSet()) + "'");

        db.execSQL("ALTER TABLE orders ADD COLUMN tax_checksum TEXT");
        db.execSQL("ALTER TABLE orders ADD COLUMN tax_reference TEXT");
        // Because of the column order, lookups by tax_reference alone, or by tax_reference
        // together with closing_document_type, can use this index.
        db.execSQL("CREATE INDEX tax_reference_index ON orders (tax_reference, closing_document_type)");

        db.execSQL("ALTER TABLE orders ADD COLUMN vendor_vat_liable BOOLEAN NOT NULL DEFAULT false");
        // Every order takes the taxable_person value of the party with id 1.
        db.execSQL("UPDATE orders SET vendor_vat_liable = (SELECT p.taxable_person FROM parties p WHERE p.id = 1);");

        db.execSQL("ALTER TABLE pos_settings ADD COLUMN organisation_unit_id TEXT");
        db.execSQL("ALTER TABLE pos_settings ADD COLUMN workstation_id INTEGER");

    }
}
