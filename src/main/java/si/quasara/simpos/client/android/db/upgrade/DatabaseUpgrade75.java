/*
 * Schema step 75 extends pos_settings with one nullable day_boundary column and fifteen boolean
 * flags. Each column gets its own unguarded ALTER TABLE, because SQLite adds only one column per
 * statement. The step therefore assumes none of these columns exist yet.
 */
package si.quasara.simpos.client.android.db.upgrade;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import si.quasara.android.commons.db.DatabaseUpgrade;

public class DatabaseUpgrade75 extends DatabaseUpgrade {

    @Override
    public void executeUpdate(SQLiteDatabase db, Context ctx) {
        // Shared prefix; each statement below appends only the column name and type.
        final String addColumn = "ALTER TABLE pos_settings ADD COLUMN ";
        db.execSQL(addColumn + "day_boundary BIGINTEGER");
        // Every flag is NOT NULL with DEFAULT 0, which SQLite needs before it will add a NOT NULL
        // column to a table that may hold rows, so each existing settings row starts with every
        // flag off.
        db.execSQL(addColumn + "print_zreport_at_end_of_sale BOOLEAN NOT NULL DEFAULT 0");
        db.execSQL(addColumn + "show_revenue_on_zreport BOOLEAN NOT NULL DEFAULT 0");
        db.execSQL(addColumn + "hide_cash_payment_on_zreport BOOLEAN NOT NULL DEFAULT 0");
        db.execSQL(addColumn + "print_invoice_numbers_on_zreport BOOLEAN NOT NULL DEFAULT 0");
        db.execSQL(addColumn + "print_cancelled_invoices_on_zreport BOOLEAN NOT NULL DEFAULT 0");
        db.execSQL(addColumn + "print_cancelled_invoices_details_on_zreport BOOLEAN NOT NULL DEFAULT 0");
        db.execSQL(addColumn + "print_internal_orders_on_zreport BOOLEAN NOT NULL DEFAULT 0");
        db.execSQL(addColumn + "print_dispatch_documents_on_zreport BOOLEAN NOT NULL DEFAULT 0");
        db.execSQL(addColumn + "print_representation_on_zreport BOOLEAN NOT NULL DEFAULT 0");
        db.execSQL(addColumn + "print_write_off_on_zreport BOOLEAN NOT NULL DEFAULT 0");
        db.execSQL(addColumn + "print_users_data_on_zreport BOOLEAN NOT NULL DEFAULT 0");
        db.execSQL(addColumn + "print_receipt_discounts_with_user_data BOOLEAN NOT NULL DEFAULT 0");
        db.execSQL(addColumn + "print_taxes_by_payment_methods_on_zreport BOOLEAN NOT NULL DEFAULT 0");
        db.execSQL(addColumn + "print_producttype_groups_report_on_zreport BOOLEAN NOT NULL DEFAULT 0");
        db.execSQL(addColumn + "print_sales_interval_on_zreport BOOLEAN NOT NULL DEFAULT 0");
    }

    @Override
    public int getVersion() {
        return 75;
    }
}
