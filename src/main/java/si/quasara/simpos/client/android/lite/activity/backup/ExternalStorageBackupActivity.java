/*
 * Writes a full backup to removable storage: the base class lets the user pick a location,
 * onStorageSelected resolves it for writing, and performBackup runs the adapter's fullBackup
 * inside a WriteFileTask that shows a progress dialog and reports through a callback. Completion
 * and failure both end in a finish dialog with a localized message.
 */
package si.quasara.simpos.client.android.lite.activity.backup;

import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import java.io.File;
import java.io.IOException;

import si.quasara.android.commons.gui.OrientationProvider;
import si.quasara.android.commons.storage.StorageHelper;
import si.quasara.android.commons.storage.WriteFileTask;
import si.quasara.android.commons.utils.FileUtils;
import si.quasara.simpos.client.android.lite.R;

public class ExternalStorageBackupActivity extends AbstractExternalStorageBackupActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(OrientationProvider.getOrientation(this));
    }

    @Override
    protected String getSdCardLocationAvailableMessage() {
        return getString(R.string.sd_card_backup_available);
    }

    @Override
    protected String getUsbLocationAvailableMassage() {
        return getString(R.string.usb_backup_available);
    }

    @Override
    protected String getCanNotFindLocationMessage() {
        return getString(R.string.cant_find_backup_destination);
    }

    @Override
    protected StorageHelper.StorageMode getRequiredStorageMode() {
        return StorageHelper.StorageMode.WRITING;
    }

    @Override
    protected String getDestinationDialogTitle() {
        return getString(R.string.select_backup_destination);
    }

    @Override
    protected void onStorageSelected(final StorageHelper storageHelper) {

        try {
            // getRequiredStorageMode returns WRITING here, so the helper is asked for a writable
            // folder; fullBackup then adds its simpos_lite_backup subfolder inside it.
            File destinationFolder = storageHelper.getStorage(getRequiredStorageMode());
            performBackup(destinationFolder);
        } catch (IOException e) {
            Toast.makeText(this, e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    protected void performBackup(final File destinationFolder) {
        MyTaskCallback backupCallback = new MyTaskCallback(){
            @Override
            public void onTaskCompleted() {
                showFinishDialog(getString(R.string.backup), getString(R.string.backup_done));
            }

            @Override
            public void onTaskFailed(String message) {
                showFinishDialog(getString(R.string.backup_error), message);
            }
        };

        WriteFileTask backupTask = new WriteFileTask(this, backupCallback) {

            // Set from the copy-completion callback and polled by write(), so the task does not
            // finish before the adapter signals that the database copy is done.
            boolean writeCompleted = false;

            @Override
            protected String getDialogMessage() {
                return getString(R.string.backup_in_progress_message);
            }

            @Override
            protected String getDialogTitle() {
                return getString(R.string.backup_in_progress_title);
            }

            @Override
            protected void write() throws IOException {
                adapter.fullBackup(destinationFolder, new FileUtils.FileWriteCompletedCallback() {
                    @Override
                    public void onWriteCompleted() {
                        writeCompleted = true;
                    }
                });

                // Loops with delay(100) between checks until onWriteCompleted has set the flag, so
                // write() returns only after the adapter reports the database copy complete.
                while (!writeCompleted){
                    Log.d("Database backup", "Waiting for write to complete...");
                    delay(100);
                }
                // One further delay(1000) after completion before write() returns and the task
                // reports success.
                delay(1000);
            }
        };
        backupTask.execute();
    }


}
