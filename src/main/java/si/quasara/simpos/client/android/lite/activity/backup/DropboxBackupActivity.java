/*
 * Supplies the Dropbox upload screen with the app's backup files: each getFiles call builds a
 * fresh DropboxBackupAdapter over the database file and the default preferences and returns its
 * upload set.
 */
package si.quasara.simpos.client.android.lite.activity.backup;

import android.os.Bundle;
import android.preference.PreferenceManager;

import java.io.FileNotFoundException;
import java.util.Set;

import si.quasara.android.commons.gui.OrientationProvider;
import si.quasara.simpos.client.android.lite.dropbox.DropboxPutFilesActivity;
import si.quasara.simpos.client.android.lite.dropbox.DropboxUploadFile;

public class DropboxBackupActivity extends DropboxPutFilesActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(OrientationProvider.getOrientation(this));
    }

    @Override
    public Set<DropboxUploadFile> getFiles() {
        try {
            DropboxBackupAdapter dropboxBackupAdapter = new DropboxBackupAdapter(getDatabasePath("MgSimPOS1Lite.db"),
                    PreferenceManager.getDefaultSharedPreferences(this));
            return dropboxBackupAdapter.getFiles();
        } catch (FileNotFoundException e) {
            // The override declares no checked exceptions, so a missing database file surfaces as
            // an unchecked RuntimeException wrapping the FileNotFoundException.
            throw new RuntimeException(e);
        }
    }

}
