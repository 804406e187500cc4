/*
 * Runs the runtime request for one permission on behalf of one activity. requestPermission either
 * reports a grant at once or asks the system, and the activity forwards the system's answer to
 * onRequestPermissionsResult. A grant fires the callback. A denial shows a retry dialog, or, once
 * the system will no longer prompt, a dialog leading to the app settings screen. Declining either
 * dialog finishes the activity. Opening settings sets a flag that processPendingRequest, called on
 * resume, consumes to re-check the permission.
 */
package si.quasara.android.commons.storage;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import si.quasara.android.commons.gui.ConfirmationDialog;

public class PermissionHandler
{
    private Activity activity;
    private Callback callback;
    /**
     * The Builder always fills this from an int, so the unboxing in the request-code comparison
     * and in requestPermissions has a value.
     */
    private Integer permissionRequestCode;
    private String permission;
    private String deniedDialogTitle;
    private String deniedDialogMessage;
    private String alwaysDeniedDialogTitle;
    private String alwaysDeniedDialogMessage;
    /**
     * Set only by openAppSettings and cleared by processPendingRequest, so re-checks on resume
     * happen only after a trip to settings.
     */
    private boolean isPermissionCheckInProgress;

    private PermissionHandler()
    {
    }

    /**
     * Asks the platform each time; no result is cached.
     */
    public boolean isPermissionGranted()
    {
        return ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * When already granted, the callback runs synchronously inside this call, before it returns.
     */
    public void requestPermission()
    {
        if (isPermissionGranted())
        {
            triggerPermissionGranted();
        }
        else
        {
            ActivityCompat.requestPermissions(activity, new String[]{permission}, permissionRequestCode);
        }
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        // Results for other request codes are dropped without being passed on.
        if (requestCode == permissionRequestCode)
        {
            // An empty result array, as for an interrupted request, produces neither a callback
            // nor a dialog.
            for (int i = 0, length = permissions.length; i < length; i++)
            {
                String permission = permissions[i];
                if (permission.equals(this.permission))
                {
                    //check whether the permission is granted or denied by the user
                    if (grantResults[i] == PackageManager.PERMISSION_DENIED)
                    {
                        if (!ActivityCompat.shouldShowRequestPermissionRationale(activity, permission))
                        {
                            //user had clicked "Never show this message again"
                            showPermissionAlwaysDeniedDialog();
                        }
                        else
                        {
                            showPermissionDeniedDialog();
                        }
                    }
                    else
                    {
                        triggerPermissionGranted();
                    }
                }
            }
        }
    }

    /**
     * Example: the user opens settings, leaves the permission off and comes back; the flag is
     * cleared, nothing is shown, and the activity stays open with no selection.
     */
    public void processPendingRequest()
    {
        if (isPermissionCheckInProgress)
        {
            // Cleared before the check so later resumes don't re-trigger the callback.
            isPermissionCheckInProgress = false;
            if (isPermissionGranted())
            {
                triggerPermissionGranted();
            }
        }
    }

    /**
     * A handler built without a callback accepts grants silently.
     */
    private void triggerPermissionGranted()
    {
        if (callback != null)
        {
            callback.onPermissionGranted();
        }
    }

    private void showPermissionDeniedDialog()
    {
        ConfirmationDialog alertDialog = new ConfirmationDialog(
                deniedDialogTitle,
                deniedDialogMessage,
                new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        if (which == DialogInterface.BUTTON_POSITIVE)
                        {
                            // Re-asks with the same code so the answer returns to
                            // onRequestPermissionsResult; repeated denials can cycle through this
                            // dialog.
                            ActivityCompat.requestPermissions(activity, new String[]{permission}, permissionRequestCode);
                        }
                        else
                        {
                            // Any button other than positive, including negative, closes the
                            // activity.
                            activity.finish();
                        }
                    }
                });
        alertDialog.show(activity);
    }

    private void showPermissionAlwaysDeniedDialog()
    {
        ConfirmationDialog alertDialog = new ConfirmationDialog(
                alwaysDeniedDialogTitle,
                alwaysDeniedDialogMessage,
                new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        if (which == DialogInterface.BUTTON_POSITIVE)
                        {
                            openAppSettings();
                        }
                        else
                        {
                            activity.finish();
                        }
                    }
                });
        alertDialog.show(activity);
    }

    private void openAppSettings()
    {
        // A "package" URI naming this app selects its own details page in system settings.
        Uri uri = Uri.fromParts("package", activity.getApplicationContext().getPackageName(), null);
        Intent intent = new Intent();
        intent.setAction(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(uri);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Set before starting settings so the onResume that follows the return sees it.
        isPermissionCheckInProgress = true;
        activity.startActivity(intent);
    }

    /**
     * Package-private, so only code in this package can supply a grant callback.
     */
    interface Callback
    {
        void onPermissionGranted();
    }

    /**
     * The activity, request code and permission are required constructor arguments; the callback
     * and the four dialog texts are optional and stay null when not set.
     */
    public static class Builder
    {
        private Activity activity;
        private Callback callback;
        private Integer permissionRequestCode;
        private String permission;
        private String deniedDialogTitle;
        private String deniedDialogMessage;
        private String alwaysDeniedDialogTitle;
        private String alwaysDeniedDialogMessage;

        public Builder(Activity activity, int permissionRequestCode, String permission)
        {
            this.activity = activity;
            this.permissionRequestCode = permissionRequestCode;
            this.permission = permission;
        }

        public Builder callback(Callback callback)
        {
            this.callback = callback;
            return this;
        }

        public Builder deniedDialogTitle(String deniedDialogTitle)
        {
            this.deniedDialogTitle = deniedDialogTitle;
            return this;
        }

        public Builder deniedDialogMessage(String deniedDialogMessage)
        {
            this.deniedDialogMessage = deniedDialogMessage;
            return this;
        }

        public Builder alwaysDeniedDialogTitle(String alwaysDeniedDialogTitle)
        {
            this.alwaysDeniedDialogTitle = alwaysDeniedDialogTitle;
            return this;
        }

        public Builder alwaysDeniedDialogMessage(String alwaysDeniedDialogMessage)
        {
            this.alwaysDeniedDialogMessage = alwaysDeniedDialogMessage;
            return this;
        }

        /**
         * Each call yields a new handler with copies of the current builder values; later setter
         * calls don't affect handlers already built.
         */
        public PermissionHandler build()
        {
            PermissionHandler handler = new PermissionHandler();
            handler.activity = activity;
            handler.callback = callback;
            handler.permissionRequestCode = permissionRequestCode;
            handler.permission = permission;
            handler.deniedDialogTitle = deniedDialogTitle;
            handler.deniedDialogMessage = deniedDialogMessage;
            handler.alwaysDeniedDialogTitle = alwaysDeniedDialogTitle;
            handler.alwaysDeniedDialogMessage = alwaysDeniedDialogMessage;
            return handler;
        }
    }
}
