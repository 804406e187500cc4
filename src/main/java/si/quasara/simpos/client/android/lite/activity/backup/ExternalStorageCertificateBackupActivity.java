/*
 * Reuses the external-storage backup screen but replaces performBackup, so only the certificate is
 * written to the chosen folder, with the same progress dialog and finish messages as the full
 * backup.
 */
package si.quasara.simpos.client.android.lite.activity.backup;

import java.io.File;
import java.io.IOException;

import si.quasara.android.commons.storage.WriteFileTask;
import si.quasara.android.commons.utils.FileUtils;
import si.quasara.simpos.client.android.VendorProvider;
import si.quasara.simpos.client.android.fiscalisation.CertificateManager;
import si.quasara.simpos.client.android.lite.R;

public class ExternalStorageCertificateBackupActivity extends ExternalStorageBackupActivity {

    @Override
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
            @Override
            protected String getDialogMessage() {
                return getString(R.string.backup_in_progress_message);
            }

            @Override
            protected String getDialogTitle() {
                return getString(R.string.backup_in_progress_title);
            }

            // Writes the certificate stream to backups/<vendor>_cert.p12 under the destination
            // folder, with spaces in the vendor name turned into underscores (My Shop gives
            // My_Shop_cert.p12); the name has no timestamp, so a later backup to the same folder
            // targets the same path.
            @Override
            protected void write() throws IOException {
                //vzemi certifikat
                FileUtils.writeStreamToFile(CertificateManager.getInstance(ExternalStorageCertificateBackupActivity.this).getCertData().getCert(),
                        new File(destinationFolder, "/backups/" + VendorProvider.getVendor(ExternalStorageCertificateBackupActivity.this).getName().replace(" ", "_") + "_cert.p12"));
                // A fixed delay(1000) after writing, before the task reports completion.
                delay(1000);
            }
        };
        backupTask.execute();
    }
}
