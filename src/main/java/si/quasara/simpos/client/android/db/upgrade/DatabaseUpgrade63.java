/*
 * Copies each order's sales agent public name and tax number from parties into two new orders
 * columns, adding the columns before the updates that fill them.
 */
package si.quasara.simpos.client.android.db.upgrade;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import si.quasara.android.commons.db.DatabaseUpgrade;

public class DatabaseUpgrade63 extends DatabaseUpgrade {

    @Override
    public void executeUpdate(SQLiteDatabase db, Context context) {
        db.execSQL("ALTER TABLE orders ADD COLUMN sales_agent_tax_number TEXT");
        db.execSQL("ALTER TABLE orders ADD COLUMN sales_agent_public_name TEXT NOT NULL DEFAULT ''");

        // For each order with a sales agent, a correlated subquery takes the matching party's
        // pos_user_username, or its name when the username is NULL, so a username of cashier1 wins
        // over any name.
        db.execSQL("UPDATE orders SET sales_agent_public_name = (SELECT COALESCE(pos_user_username, name) FROM parties " +
            "WHERE parties.id = orders.sales_agent_id) WHERE orders.sales_agent_id IS NOT NULL");

        db.execSQL("UPDATE orders SET sales_agent_tax_number = (SELECT vat_id FROM parties " +
            "WHERE parties.id = orders.sales_agent_id) WHERE orders.sales_agent_id IS NOT NULL");
    }

    @Override
    public int getVersion() {
        return 63;
    }
}
