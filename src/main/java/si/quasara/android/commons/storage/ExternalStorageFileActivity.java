/*
 * Base activity that first secures write access to external storage, then lets the user settle on
 * USB or SD card storage, and passes the chosen helper to the subclass. In onCreate a
 * PermissionHandler is built whose grant callback runs handleStorageSelection. That callback can
 * fire during requestPermission, from a forwarded permission result, or from onResume after the
 * user returns from the app settings screen. Selection is delegated to StorageSelectionHelper. A
 * successful pick goes to onStorageSelected, while an error or cancel finishes the activity.
 * Subclasses supply the storage mode and the texts for the selection dialogs.
 */
package si.quasara.android.commons.storage;

import android.Manifest;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import si.quasara.android.commons.R;
import si.quasara.android.commons.gui.OkDialog;
import si.quasara.android.commons.task.TaskCallback;

public abstract class ExternalStorageFileActivity extends FragmentActivity
{
    /**
     * Request code shared by the handler's requests; onRequestPermissionsResult in the handler
     * ignores results carrying any other code.
     */
    private static final int PERMISSION_REQUEST_STORAGE = 1001;

    private PermissionHandler permissionHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Built after super.onCreate because the string lookups and the handler's later dialogs
        // need the activity set up.
        permissionHandler = new PermissionHandler.Builder(
                this,
                PERMISSION_REQUEST_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .callback(new PermissionHandler.Callback()
                {
                    @Override
                    public void onPermissionGranted()
                    {
                        handleStorageSelection();
                    }
                })
                .deniedDialogTitle(getString(R.string.storagePermissionDeniedDialogTitle))
                .deniedDialogMessage(getString(R.string.storagePermissionDeniedDialogMessage))
                .alwaysDeniedDialogTitle(getString(R.string.storagePermissionDeniedDialogTitle))
                .alwaysDeniedDialogMessage(getString(R.string.storagePermissionAlwaysDeniedDialogMessage))
                .build();
        // Runs on every onCreate, so recreating the activity repeats the permission check and,
        // when already granted, the storage selection.
        permissionHandler.requestPermission();
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // Only acts if the handler opened the app settings screen; if the permission was enabled
        // there, storage selection starts now.
        permissionHandler.processPendingRequest();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        // The handler exists once onCreate has run and then consumes the result, so super is
        // reached only without a handler.
        if (permissionHandler != null)
        {
            permissionHandler.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
        else
        {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Passed to StorageSelectionHelper, where it decides whether candidate folders must be
     * writable or readable.
     */
    protected abstract StorageHelper.StorageMode getRequiredStorageMode();

    private void handleStorageSelection()
    {
        // The helper scans the mount points in its constructor, so storage availability is probed
        // at this moment, each time the permission is granted.
        new StorageSelectionHelper(
                this,
                getSupportFragmentManager(),
                getRequiredStorageMode(),
                getCanNotFindLocationMessage(),
                getDestinationDialogTitle(),
                getUsbLocationAvailableMassage(),
                getSdCardLocationAvailableMessage()
        ).handleStorageSelection(new StorageSelectionHelper.StorageSelectedCallback()
        {
            @Override
            public void onSelected(StorageHelper storageHelper)
            {
                onStorageSelected(storageHelper);
            }

            @Override
            public void onError()
            {
                // Both an error and a cancel end the activity, so subclasses only ever see a
                // successful selection.
                finish();
            }

            @Override
            public void onCancel()
            {
                finish();
            }
        });
    }

    protected abstract void onStorageSelected(StorageHelper storageHelper);

    protected abstract String getSdCardLocationAvailableMessage();

    protected abstract String getUsbLocationAvailableMassage();

    protected abstract String getCanNotFindLocationMessage();

    protected abstract String getDestinationDialogTitle();

    /**
     * Inner, not static, so its dialogs can finish the enclosing activity; subclasses still
     * implement the TaskCallback methods.
     */
    public abstract class MyTaskCallback implements TaskCallback
    {
        protected MyTaskCallback()
        {
        }

        public void showFinishDialog(String title, String message)
        {
            // Default listener closes the activity once the user dismisses the dialog.
            showFinishDialog(title, message, new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface dialog, int which)
                {
                    finish();
                }
            });
        }

        public void showFinishDialog(String title, String message, DialogInterface.OnClickListener onClickListener)
        {
            new OkDialog(title, message, onClickListener).show(ExternalStorageFileActivity.this);
        }
    }
}
