/*
 * Rewrites the data text of every naveza_requests row, replacing each occurrence of P_PLUS_O_GRPUP
 * with P_PLUS_O_GROUP; rows without that substring are written back unchanged.
 */
package si.quasara.simpos.client.android.db.upgrade;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import si.quasara.android.commons.db.DatabaseUpgrade;

public class DatabaseUpgrade61 extends DatabaseUpgrade {

    @Override
    public void executeUpdate(SQLiteDatabase db, Context context) {
        db.execSQL("UPDATE naveza_requests SET data = replace(data, 'P_PLUS_O_GRPUP', 'P_PLUS_O_GROUP')");
    }

    @Override
    public int getVersion() {
        return 61;
    }
}
