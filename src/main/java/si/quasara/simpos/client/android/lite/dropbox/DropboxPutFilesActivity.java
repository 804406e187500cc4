/*
 * Uploads a set of files, supplied by a subclass, to Dropbox after the user signs in. onCreate
 * starts the Dropbox OAuth2 sign-in. onResume then looks for a token, which stays empty until
 * sign-in has returned. Once it has one, it sets up the shared client and runs DropboxPutFilesTask
 * with a progress dialog that uses the backup title and message. The activity finishes when the
 * upload completes. If the task fails or the setup throws, it finishes after the user dismisses an
 * error dialog.
 */
package si.quasara.simpos.client.android.lite.dropbox;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;

import com.dropbox.core.android.Auth;

import java.util.Set;

import si.quasara.android.commons.gui.OkDialog;
import si.quasara.android.commons.task.TaskCallback;
import si.quasara.simpos.client.android.lite.R;

public abstract class DropboxPutFilesActivity extends Activity {

    private static final String CLIENT_IDENTIFIER = "SimPOS Lite";
    private final static String APP_KEY = "YOUR_DROPBOX_APP_KEY";
    private final static String APP_SECRET = "YOUR_DROPBOX_APP_SECRET";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Auth.startOAuth2Authentication(this, APP_KEY);
    }

    @Override
    protected void onResume() {
        super.onResume();

        String accessToken = Auth.getOAuth2Token();
        // Without a token nothing happens; the upload starts only on a resume after sign-in has
        // produced one.
        if (TextUtils.isEmpty(accessToken)) return;

        try {
            DropboxClientFactory.init(CLIENT_IDENTIFIER, accessToken);
            new DropboxPutFilesTask(this, new TaskCallback() {
                @Override
                public void onTaskCompleted() {
                    DropboxPutFilesActivity.this.finish();
                }

                @Override
                public void onTaskFailed(String errorMessage) {
                    showErrorDialog(errorMessage);
                }
            }, getFiles()) {
                @Override
                protected String getDialogMessage() {
                    return DropboxPutFilesActivity.this.getString(R.string.backup_in_progress_message);
                }

                @Override
                protected String getDialogTitle() {
                    return DropboxPutFilesActivity.this.getString(R.string.backup_in_progress_title);
                }
            }.execute();
        } catch (IllegalStateException e) {
            // IllegalStateException is reported as an authentication error, and any other
            // exception as a Dropbox error.
            showErrorDialog("Error authenticating: " + e.getMessage());
        } catch (Exception e) {
            showErrorDialog("Dropbox exception: " + e.getMessage());
        }
    }

    private void showErrorDialog(String message) {
        // Dismissing the dialog also finishes the activity, so every reported failure ends this
        // screen.
        OkDialog okDialog = new OkDialog(getString(R.string.error), message, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                DropboxPutFilesActivity.this.finish();
            }
        });
        okDialog.show(DropboxPutFilesActivity.this);
    }

    /**
     * Called on each resume that has a token; the task uploads the returned set in its iteration
     * order.
     */
    public abstract Set<DropboxUploadFile> getFiles();

}
