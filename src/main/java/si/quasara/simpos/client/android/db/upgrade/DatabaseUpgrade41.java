/*
 * Schema step 41 renames party types: COMPANY becomes CUSTOMER and PERSON becomes EMPLOYEE.
 */
package si.quasara.simpos.client.android.db.upgrade;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import si.quasara.android.commons.db.DatabaseUpgrade;

public class DatabaseUpgrade41 extends DatabaseUpgrade {
    @Override
    public int getVersion() {
        return 41;
    }

    @Override
    public void executeUpdate(SQLiteDatabase db, Context context) {
        // Rows set to COMPANY by step 39 become CUSTOMER here. The two updates don't interfere,
        // because neither writes a value the other matches.
        db.execSQL("UPDATE parties SET type = 'CUSTOMER' WHERE type = 'COMPANY';");
        db.execSQL("UPDATE parties SET type = 'EMPLOYEE' WHERE type = 'PERSON';");
    }
}
