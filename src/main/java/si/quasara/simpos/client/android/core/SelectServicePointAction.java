/*
 * Opens the service point list screen and waits for its result. The request code given to the
 * constructor is handed back to the launching activity when the screen returns, so it can identify
 * this selection.
 */
package si.quasara.simpos.client.android.core;

import android.app.Activity;
import android.content.Intent;

import si.quasara.android.commons.Action;
import si.quasara.simpos.client.android.core.activity.ServicePointsActivity;

public class SelectServicePointAction implements Action {

    private Activity activity;
    private final int responseCode;

    public SelectServicePointAction(Activity activity, int responseCode) {
        this.activity = activity;
        this.responseCode = responseCode;
    }

    public void execute() {
        Intent intent = new Intent(activity, ServicePointsActivity.class);
        activity.startActivityForResult(intent, responseCode);
    }

    /**
     * Returns the localized label for this action, read from the activity's resources on each
     * call.
     */
    public String getName() {
        return activity.getResources().getString(R.string.select_service_point_action_name);
    }
}
