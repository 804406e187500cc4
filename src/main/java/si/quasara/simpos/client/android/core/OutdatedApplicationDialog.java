/*
 * OK dialog telling the user the app is outdated. Pressing OK opens the Play Store listing for
 * upgrading via ApplicationHelper.
 */
package si.quasara.simpos.client.android.core;

import android.app.Activity;
import android.content.DialogInterface;

import si.quasara.android.commons.gui.OkDialog;
import si.quasara.simpos.client.android.ApplicationHelper;

public class OutdatedApplicationDialog extends OkDialog {

    /**
     * The activity is captured as final so the click listener can use it to launch the store.
     */
    public OutdatedApplicationDialog(final Activity activity) {
        super(
                activity.getString(R.string.outdated_application_dialog_title),
                activity.getString(R.string.outdated_application_dialog_message),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ApplicationHelper.openPlayStoreForUpgrade(activity);
                    }
                });

    }
}
