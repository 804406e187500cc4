/*
 * Runs, in list order, every upgrade step whose version lies after the old version and up to the
 * new one, all inside a single transaction.
 */
package si.quasara.android.commons.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.util.List;

public class DatabaseUpgradeManagerImpl implements DatabaseUpgradeManager {
    private List<DatabaseUpgrade> upgrades;

    public DatabaseUpgradeManagerImpl(List<DatabaseUpgrade> upgrades) {
        this.upgrades = upgrades;
    }

    @Override
    public void upgrade(SQLiteDatabase db, int oldVersion, int newVersion, Context context) {
        db.beginTransaction();
        try {
            for (DatabaseUpgrade upgrade : upgrades) {
                int v = upgrade.getVersion();
                // Example: old 2 and new 4 run steps 3 and 4 and skip step 2. The list is not
                // sorted, so its order is the run order.
                if (v > oldVersion && v <= newVersion) { upgrade.executeUpdate(db, context); }
            }
            db.setTransactionSuccessful();
        }finally {
            // If a step throws, the transaction ends without being marked successful, so all steps
            // roll back together.
            db.endTransaction();
        }
    }
}
