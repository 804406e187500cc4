/*
 * Extends the users-grid login screen so that, whenever it starts with no POS users, a dialog asks
 * for one and its OK button opens UserEditActivity to create a user.
 */
package si.quasara.simpos.client.android.lite.activity;

import android.content.DialogInterface;
import android.content.Intent;

import si.quasara.android.commons.gui.OkDialog;
import si.quasara.simpos.client.android.core.activity.UsersGridLoginActivity;
import si.quasara.simpos.client.android.lite.R;

public class LiteLoginActivity extends UsersGridLoginActivity {

    @Override
    protected void onStart() {
        super.onStart();
        // Because this runs in onStart, the check repeats each time the screen becomes visible
        // again, including after returning from UserEditActivity without saving a user.
        if (getAllPosUsers().isEmpty()) {
            // show message that at least one user has to be added...
            onNoUsersFound();
        }
    }

    @Override
    protected void onNoUsersFound() {
        new OkDialog(getString(R.string.no_user_found),
                getString(R.string.no_user_found_message),
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog,
                                        int which) {
                        Intent intent = new Intent(LiteLoginActivity.this,
                                UserEditActivity.class);
                        startActivity(intent);
                    }
                }).show(this);
    }
}
