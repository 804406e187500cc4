/*
 * Copies the database and preferences into a simpos_lite_backup folder on chosen storage and
 * restores the newest pair. fullBackup writes the preferences JSON, then the database copy, under
 * one timestamp; restoreLatest finds the newest timestamp among files ending in sbackup, stops the
 * background service, overwrites the database and rewrites the preferences from the matching
 * files.
 */
package si.quasara.simpos.client.android.lite.activity.backup;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InvalidClassException;
import java.util.Date;
import java.util.Map;

import si.quasara.android.commons.json.GsonFactory;
import si.quasara.android.commons.utils.FileUtils;
import si.quasara.simpos.client.android.core.PreferencesWriter;
import si.quasara.simpos.client.android.lite.service.BackgroundEorAcquirerService;

public class ExternalStorageBackupAdapter extends BackupAdapter {

    private static final String BACKUP_FOLDER = "simpos_lite_backup";
    /**
     * Matches any name ending in sbackup; extractBackupDate later rejects names that do not split
     * into three dot-separated parts.
     */
    private static final FilenameFilter FILENAME_FILTER = new FilenameFilter() {
        @Override
        public boolean accept(File file, String s) {
            return s.endsWith(BACKUP_FILE_EXTENSION);
        }
    };

    public ExternalStorageBackupAdapter(File databasePath, SharedPreferences defaultSharedPreferences) {
        super(databasePath, defaultSharedPreferences);
    }

    void fullBackup(File storageFolder, FileUtils.FileWriteCompletedCallback writeCompletedCallback) throws IOException{
        File backupFolder = getBackupFolder(storageFolder);
        // Creates the folder and any missing parents before the first file is opened; an existing
        // folder is reused and older backups in it stay in place.
        backupFolder.mkdirs();
        // One Date shared by both files, so restoreLatest can rebuild both names from a single
        // timestamp.
        Date date = new Date();
        backupSharedPreferences(backupFolder, date);
        backupDatabase(backupFolder, date, writeCompletedCallback);
    }

    private void backupSharedPreferences(File backupFolder, Date date) throws IOException {
        FileOutputStream outputStream = new FileOutputStream(new File(backupFolder, makePreferenceBackupFileName(date)));
        try {
            byte[] propertiesJson = getPreferencesJson();
            outputStream.write(propertiesJson, 0, propertiesJson.length);
        } finally {
            // Flush and fd sync run in finally, so the bytes written are pushed to the device
            // before close, even after a failed write.
            outputStream.flush();
            outputStream.getFD().sync();
            outputStream.close();
        }
    }

    private void backupDatabase(File backupFolder, Date date, FileUtils.FileWriteCompletedCallback writeCompletedCallback) throws IOException {
        FileUtils.copyFile(databasePath, new File(backupFolder, makeDbBackupFileName(date)), writeCompletedCallback);
    }

    private void restoreDatabase(File backupFile) throws IOException {
        FileUtils.copyFile(backupFile, databasePath);
    }

    public void restoreLatest(Context context, File storageFolder) throws IOException {
        File backupFolder = getBackupFolder(storageFolder);
        if (!backupFolder.exists()){
            throw new FileNotFoundException("Backup location not found");
        }
        // Throws FileNotFoundException when no file yields a date, before the service is stopped
        // or anything is overwritten.
        Date latestBackupDate = findLatestBackupDate(backupFolder);

        // The background service is stopped before the database file is overwritten by the copy.
        context.stopService(new Intent(context, BackgroundEorAcquirerService.class));
        // Both names are rebuilt from the latest timestamp; only three-part names yield a date, so
        // that timestamp comes from a preferences backup, e.g.
        // simpos_lite_preferences.1000.sbackup leads to MgSimPOS1Lite.db.1000.sbackup.
        restoreDatabase(new File(backupFolder, makeDbBackupFileName(latestBackupDate)));
        restoreSharedPreferences(new File(backupFolder, makePreferenceBackupFileName(latestBackupDate)));
    }

    private void restoreSharedPreferences(File preferencesFile) throws FileNotFoundException, InvalidClassException {
        FileReader reader = new FileReader(preferencesFile);
        Map map;
        try {
            // Parses into a raw Map; the reader is closed in finally, and a failure while closing
            // is ignored.
            map = GsonFactory.create().fromJson(reader, Map.class);
        } finally {
            try {
                reader.close();
            } catch (IOException ignored) {
            }
        }
        new PreferencesWriter().write(map, defaultSharedPreferences);
    }



    private File getBackupFolder(File storageFolder){
        return new File(storageFolder, BACKUP_FOLDER);
    }


    private Date findLatestBackupDate(File backupFolder) throws FileNotFoundException {
        Date latest = null;
        // Keeps the latest date seen; files whose names fail extractBackupDate are skipped rather
        // than ending the search.
        for (File backupFile : backupFolder.listFiles(FILENAME_FILTER)) {
            try{
                Date backupDate = extractBackupDate(backupFile);
                if (latest == null || latest.before(backupDate)){
                    latest = backupDate;
                }
            } catch (IllegalArgumentException e){
                continue;
            }
        }
        if (latest == null){
            throw new FileNotFoundException("No valid files in backup location " + backupFolder.getAbsolutePath());
        }
        return latest;
    }

    public long getEstimatedDatabaseSize(){
        return databasePath.length();
    }
}
