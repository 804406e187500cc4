/*
 * Shared naming and serialization for backups: both file names embed the same millisecond
 * timestamp and the sbackup extension, so a database copy and a preferences copy made from one
 * Date can be matched again by that timestamp.
 */
package si.quasara.simpos.client.android.lite.activity.backup;

import android.content.SharedPreferences;

import java.io.File;
import java.nio.charset.Charset;
import java.util.Date;

import si.quasara.android.commons.json.GsonFactory;

public abstract class BackupAdapter {

    static final String BACKUP_FILE_EXTENSION = "sbackup";
    private static final String PREFERENCES_BACKUP_FILENAME = "simpos_lite_preferences";

    protected File databasePath;

    protected final SharedPreferences defaultSharedPreferences;

    public BackupAdapter(File databasePath, SharedPreferences defaultSharedPreferences) {
        this.databasePath = databasePath;

        this.defaultSharedPreferences = defaultSharedPreferences;
    }

    String makeDbBackupFileName(Date date){
        return "MgSimPOS1Lite.db"+"."+date.getTime()+ "." + BACKUP_FILE_EXTENSION;
    }

    String makePreferenceBackupFileName(Date date){
        return PREFERENCES_BACKUP_FILENAME+"."+date.getTime()+ "." + BACKUP_FILE_EXTENSION;
    }


    /**
     * Reads the timestamp back from a name split on dots and accepts exactly three parts:
     * simpos_lite_preferences.1000.sbackup gives Date(1000), while MgSimPOS1Lite.db.1000.sbackup
     * has four parts and throws IllegalArgumentException, as does a non-numeric middle part via
     * parseLong.
     */
    Date extractBackupDate(File backupFile){
        String backupFilename = backupFile.getName();
        String[] split = backupFilename.split("\\.");
        if (split.length != 3){
            throw new IllegalArgumentException(backupFilename + " is not backup file");
        }
        return new Date(Long.parseLong(split[1]));

    }

    byte[] getPreferencesJson() {
        String json = GsonFactory.create().toJson(defaultSharedPreferences.getAll());
        return json.getBytes(Charset.forName("UTF-8"));
    }


}
