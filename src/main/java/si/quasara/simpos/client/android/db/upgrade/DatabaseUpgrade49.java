/*
 * Adds a pos_user_username text column to parties; existing rows read NULL there, which upgrade 63
 * handles by falling back to the party name through COALESCE.
 */
package si.quasara.simpos.client.android.db.upgrade;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import si.quasara.android.commons.db.DatabaseUpgrade;

public class DatabaseUpgrade49 extends DatabaseUpgrade {

    @Override
    public void executeUpdate(SQLiteDatabase db, Context context) {
        db.execSQL("ALTER TABLE parties ADD COLUMN pos_user_username TEXT");
    }

    @Override
    public int getVersion() {
        return 49;
    }
}
