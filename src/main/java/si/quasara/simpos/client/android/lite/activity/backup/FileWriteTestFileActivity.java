/*
 * Checks that external storage chosen by the user can be written: onStorageSelected takes text
 * from the intent extra keyed by CONTENT, then a WriteFileTask writes it to
 * simpos_write_test_file.txt in the writable location, and a finish dialog reports success or the
 * error message.
 */
package si.quasara.simpos.client.android.lite.activity.backup;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import si.quasara.android.commons.storage.ExternalStorageFileActivity;
import si.quasara.android.commons.storage.StorageHelper;
import si.quasara.android.commons.storage.WriteFileTask;

public class FileWriteTestFileActivity extends ExternalStorageFileActivity{

    /**
     * Intent extra key for the text to write; a missing or empty value falls back to a fixed
     * default text.
     */
    public static final String CONTENT = "ContentExtraKey";


    @Override
    protected StorageHelper.StorageMode getRequiredStorageMode() {
        return StorageHelper.StorageMode.WRITING;
    }

    @Override
    protected void onStorageSelected(final StorageHelper storageHelper) {
        String content = getIntent().getStringExtra(CONTENT);
        if (content == null || content.length() == 0){
            content = "To je testna vsebina testne datoteke, ki jo je napisal Simpos";
        }
        MyTaskCallback callback = new MyTaskCallback(){
            @Override
            public void onTaskCompleted() {
                showFinishDialog("File write", "Completed!");
            }

            @Override
            public void onTaskFailed(String message) {
                showFinishDialog("Write error", message);
            }
        };

        // Copied into a final local so the anonymous task class can capture it, since content
        // itself is reassigned above.
        final String finalContent = content;
        WriteFileTask writeFileTask = new WriteFileTask(this, callback) {
            @Override
            protected void write() throws IOException {
                // The location is resolved inside write() rather than in onStorageSelected, and
                // mkdirs creates it if missing; each run overwrites the same file name.
                File storage = storageHelper.getStorage(getRequiredStorageMode());
                storage.mkdirs();
                File destinationPath = new File(storage, "simpos_write_test_file.txt");
                OutputStream outputStream = new FileOutputStream(destinationPath);
                try{
                    // getBytes() with no argument encodes the text using the platform default
                    // charset.
                    outputStream.write(finalContent.getBytes());
                }finally {
                    // Flushed and closed in finally; unlike the preferences backup, no fd sync is
                    // requested.
                    outputStream.flush();
                    outputStream.close();
                }
            }

            @Override
            protected String getDialogMessage() {
                return "Writing ...";
            }

            @Override
            protected String getDialogTitle() {
                return "File write";
            }
        };
        writeFileTask.execute();
    }

    @Override
    protected String getCanNotFindLocationMessage() {
        return "Can not find any writable location (USB stick etc.)";
    }

    @Override
    protected String getDestinationDialogTitle() {
        return "Select write location";
    }

    @Override
    protected String getSdCardLocationAvailableMessage() {
        return "External SD card is available. Should i write on it";
    }

    @Override
    protected String getUsbLocationAvailableMassage() {
        return "USB stick is available for writing. Would you like to write file on it?";
    }

}
