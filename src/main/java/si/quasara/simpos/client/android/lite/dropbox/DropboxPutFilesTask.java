/*
 * Long-running task that uploads each DropboxUploadFile to its output path through the shared
 * client, overwriting any file already there. A DbxException stops the loop and is handed to
 * setException instead of being thrown. Files uploaded before the failure stay uploaded.
 * Subclasses supply the progress dialog title and message.
 */
package si.quasara.simpos.client.android.lite.dropbox;

import android.content.Context;
import android.util.Log;

import com.dropbox.core.DbxException;
import com.dropbox.core.v2.files.FileMetadata;
import com.dropbox.core.v2.files.WriteMode;

import java.util.Set;

import si.quasara.android.commons.task.NoResultLongRunningTask;
import si.quasara.android.commons.task.TaskCallback;

public abstract class DropboxPutFilesTask extends NoResultLongRunningTask {

    private final Set<DropboxUploadFile> files;

    public DropboxPutFilesTask(Context context, TaskCallback taskCallback, Set<DropboxUploadFile> files) {
        super(context, taskCallback);
        this.files = files;
    }

    @Override
    protected void run() throws Exception {
        try {
            FileMetadata fileMetadata;
            for (DropboxUploadFile dropboxUploadFile : files) {
                fileMetadata = DropboxClientFactory.getClient().files().uploadBuilder(dropboxUploadFile.getOutputPath())
                        .withMode(WriteMode.OVERWRITE)
                        .uploadAndFinish(dropboxUploadFile.getInputStream());
                // Logs the revision Dropbox assigned to the written file.
                Log.i("DbExampleLog", "The uploaded dropboxUploadFile's rev is: " + fileMetadata.getRev());
            }
        } catch (DbxException e) {
            setException(e);
        }
    }
}
