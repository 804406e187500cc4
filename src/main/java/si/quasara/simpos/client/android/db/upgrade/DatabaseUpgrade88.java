/*
 * Schema step 88 adds pos_user_role to parties and gives every existing party the name of
 * MyUserRole.ADMIN, so roles are stored as enum constant names.
 */
package si.quasara.simpos.client.android.db.upgrade;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import si.quasara.android.commons.db.DatabaseUpgrade;
import si.quasara.simpos.client.android.data.MyUserRole;

public class DatabaseUpgrade88 extends DatabaseUpgrade {
    @Override
    public void executeUpdate(SQLiteDatabase db, Context ctx) {
        final String query = "ALTER TABLE parties ADD COLUMN pos_user_role TEXT NOT NULL DEFAULT '" + MyUserRole.ADMIN.name() + "'";
        db.execSQL(query);
    }

    @Override
    public int getVersion() {
        return 88;
    }
}
