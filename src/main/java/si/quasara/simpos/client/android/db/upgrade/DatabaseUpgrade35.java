/*
 * Schema step 35 keeps only the payment with the highest id for each order and stamps every other
 * payment of that order as deleted at the current time.
 */
package si.quasara.simpos.client.android.db.upgrade;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.util.Date;

import si.quasara.android.commons.db.DatabaseUpgrade;

public class DatabaseUpgrade35 extends DatabaseUpgrade {
    @Override
    public int getVersion() {
        return 35;
    }

    @Override
    public void executeUpdate(SQLiteDatabase db, Context context) {
        // For example, an order with payments 4, 7 and 9 gets 4 and 7 stamped with the current
        // epoch milliseconds, and 9 stays as it is. Rows that already have a timestamp keep it. A
        // payment with a NULL order_id gets NULL from the inner max, so the comparison fails and
        // the row is left untouched.
        db.execSQL("UPDATE payments SET deleted_timestamp = " + (new Date().getTime()) + " WHERE id IN " +
                "(SELECT p.id FROM payments p WHERE p.id != (SELECT max(p2.id) FROM payments p2 WHERE p2.order_id = p.order_id) AND p.deleted_timestamp IS NULL)");
    }
}
