/*
 * Builds the Dropbox upload set for one backup: the database file itself and an in-memory JSON
 * copy of the preferences, both placed under /backups/.
 */
package si.quasara.simpos.client.android.lite.activity.backup;

import android.content.SharedPreferences;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

import si.quasara.simpos.client.android.lite.dropbox.DropboxUploadFile;

public class DropboxBackupAdapter extends BackupAdapter {

    private static final String BACKUP_FOLDER = "/backups/";

    public DropboxBackupAdapter(File databasePath, SharedPreferences defaultSharedPreferences) {
        super(databasePath, defaultSharedPreferences);
    }

    public Set<DropboxUploadFile> getFiles() throws FileNotFoundException {
        // One Date serves both names so the two uploads share a timestamp, e.g.
        // /backups/MgSimPOS1Lite.db.1000.sbackup and
        // /backups/simpos_lite_preferences.1000.sbackup.
        Date date = new Date();
        Set<DropboxUploadFile> dropboxUploadFiles = new HashSet<>();
        //baza
        dropboxUploadFiles.add(new DropboxUploadFile(databasePath,
                BACKUP_FOLDER +makeDbBackupFileName(date)));

        //preference
        byte[] preferencesJson = getPreferencesJson();
        // Preferences are uploaded from a byte stream with its length given explicitly, so no
        // temporary file is written.
        dropboxUploadFiles.add(new DropboxUploadFile(new ByteArrayInputStream(preferencesJson), preferencesJson.length,
                BACKUP_FOLDER +makePreferenceBackupFileName(date)));

        return dropboxUploadFiles;
    }


}
