/*
 * Opens the purchaser search screen and waits for its result. The caller-supplied request code
 * comes back in the activity's result callback, which lets it tell this selection apart from
 * others.
 */
package si.quasara.simpos.client.android.core;

import android.app.Activity;
import android.content.Intent;

import si.quasara.android.commons.Action;
import si.quasara.simpos.client.android.core.activity.SearchPartyActivity;

public class SelectPurchaserAction implements Action {

    private Activity activity;
    private final int responseCode;

    public SelectPurchaserAction(Activity activity, int responseCode) {
        this.activity = activity;
        this.responseCode = responseCode;
    }

    public void execute() {
        Intent intent = new Intent(activity, SearchPartyActivity.class);
        activity.startActivityForResult(intent, responseCode);
    }

    /**
     * Returns the action's display label, read from the activity's string resources on each call.
     */
    public String getName() {
        return activity.getResources().getString(R.string.select_purchaser_action_name);
    }
}
