/*
 * Restores the newest external-storage backup: the user picks a readable location, performRestore
 * runs the adapter's restoreLatest inside a WriteFileTask with a progress dialog, and on success
 * the finish dialog's button restarts the application.
 */
package si.quasara.simpos.client.android.lite.activity.backup;

import android.app.Application;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.Toast;

import java.io.File;
import java.io.IOException;

import si.quasara.android.commons.activity.Restartable;
import si.quasara.android.commons.gui.OrientationProvider;
import si.quasara.android.commons.storage.StorageHelper;
import si.quasara.android.commons.storage.WriteFileTask;
import si.quasara.simpos.client.android.lite.R;

public class ExternalStorageRestoreActivity extends AbstractExternalStorageBackupActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(OrientationProvider.getOrientation(this));
    }

    @Override
    protected String getSdCardLocationAvailableMessage() {
        return getString(R.string.sd_card_available_for_restore);
    }

    @Override
    protected String getUsbLocationAvailableMassage() {
        return getString(R.string.usb_stick_available_for_restore);
    }

    @Override
    protected String getCanNotFindLocationMessage() {
        return getString(R.string.can_not_find_media_containing_backups);
    }

    @Override
    protected StorageHelper.StorageMode getRequiredStorageMode() {
        // READING mode asks the helper for a location to read backups from; the adapter then looks
        // for its simpos_lite_backup folder inside it.
        return StorageHelper.StorageMode.READING;
    }

    @Override
    protected String getDestinationDialogTitle() {
        return getString(R.string.select_where_to_search_for_backups);
    }

    @Override
    protected void onStorageSelected(StorageHelper storageHelper) {
        try {
            File restoreFrom = storageHelper.getStorage(getRequiredStorageMode());
            performRestore(restoreFrom);
        } catch (IOException e) {
            Toast.makeText(this, e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }


    private void performRestore(final File location) throws IOException {

        MyTaskCallback restoreCallback = new MyTaskCallback(){
            @Override
            public void onTaskCompleted() {
                // Only the success dialog carries a click listener, so the restart happens when
                // the user presses its button, not when the task ends.
                showFinishDialog(getString(R.string.restore), getString(R.string.restore_done), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        restartApp();
                    }
                });
            }

            @Override
            public void onTaskFailed(String message) {
                showFinishDialog(getString(R.string.restore_error), message);
            }
        };

        WriteFileTask restoreTask = new WriteFileTask(this, restoreCallback) {
            @Override
            protected String getDialogMessage() {
                return getString(R.string.restore_in_progress_message);
            }

            @Override
            protected String getDialogTitle() {
                return getString(R.string.restore_in_progress_title);
            }

            @Override
            protected void write() throws IOException {
                // Throws FileNotFoundException when the backup folder is missing or holds no file
                // with a readable date.
                adapter.restoreLatest(ExternalStorageRestoreActivity.this, location);
            }
        };
        restoreTask.execute();
    }

    private void restartApp() {
        Application application = getApplication();
        // Restarts only when the Application implements Restartable; otherwise the click does
        // nothing further.
        if (application instanceof Restartable){
            ((Restartable)application).restart();
        }
    }
}
