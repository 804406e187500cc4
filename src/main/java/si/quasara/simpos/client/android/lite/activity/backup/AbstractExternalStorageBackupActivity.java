/*
 * Base for the external-storage backup and restore screens: onCreate builds one
 * ExternalStorageBackupAdapter over the app database file and default preferences, and subclasses
 * use it after a storage location is chosen.
 */
package si.quasara.simpos.client.android.lite.activity.backup;

import android.os.Bundle;
import android.preference.PreferenceManager;

import si.quasara.android.commons.storage.ExternalStorageFileActivity;

public abstract class AbstractExternalStorageBackupActivity extends ExternalStorageFileActivity {

    ExternalStorageBackupAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        adapter = new ExternalStorageBackupAdapter(getDatabasePath("MgSimPOS1Lite.db"), PreferenceManager.getDefaultSharedPreferences(this));
    }


}
