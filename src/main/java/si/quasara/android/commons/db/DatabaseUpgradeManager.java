/*
 * Contract for moving a database from one schema version to another.
 */
package si.quasara.android.commons.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

public interface DatabaseUpgradeManager {
    void upgrade(SQLiteDatabase db, int oldVersion, int newVersion, Context context);
}
