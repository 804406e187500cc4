/*
 * Provides a base login screen whose layout and sign-in handling come from subclasses. onCreate
 * applies the subclass layout and the configured orientation, and puts the version in the title
 * when the Application provides one. It also creates the PartyEntityManager that getAllPosUsers
 * and getUser read from. The sign-in button calls signIn, which hands off to the subclass's
 * handleSignIn; login(party, code) then checks read-only mode and the code before recording the
 * login and closing. Outside lite mode, an options menu item reloads data through
 * RefreshFromServerTask, and its callbacks lead to the afterRefreshFromServer hook or to error
 * dialogs.
 */
package si.quasara.simpos.client.android.core.activity;

import android.app.Application;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import java.util.List;

import si.quasara.android.commons.VersionAndBuildDateProvider;
import si.quasara.android.commons.gui.OkDialog;
import si.quasara.android.commons.gui.OrientationProvider;
import si.quasara.simpos.client.android.ApplicationHelper;
import si.quasara.simpos.client.android.cloud.RefreshFromServerTask;
import si.quasara.simpos.client.android.core.Authenticator;
import si.quasara.simpos.client.android.core.LoginManager;
import si.quasara.simpos.client.android.core.R;
import si.quasara.simpos.client.android.data.Party;
import si.quasara.simpos.client.android.db.PartyEntityManager;
import si.quasara.simpos.client.android.db.TenantConfigEntityManager;

public abstract class AbstractLoginActivity extends SubtitledActivity {

    /**
     * Assigned only in onCreate, so getAllPosUsers and getUser fail with a NullPointerException if
     * called before it.
     */
    private PartyEntityManager partyEntityManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutResourceId());
        setRequestedOrientation(OrientationProvider.getOrientation(this));
        Application app = getApplication();
        // If the Application does not implement VersionAndBuildDateProvider, the action bar keeps
        // its default title.
        if (app instanceof VersionAndBuildDateProvider) {
            getActionBar().setTitle("SimPOS " +  ((VersionAndBuildDateProvider) app).getVersionAndDate());
        }
        partyEntityManager = new PartyEntityManager(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        // In lite mode nothing is inflated, so the refresh item is not offered. The method still
        // returns true.
        if (!ApplicationHelper.isLite(this)) {
            inflater.inflate(R.menu.login_menu, menu);
        }
        return true;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.refresh_from_server_login_item) {
            refreshFromServer();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    /**
     * The task reports back on three paths. Completion runs the afterRefreshFromServer hook.
     * Failure shows a dialog with the server's message appended to the generic server-error text.
     * A parsing failure shows a dialog whose button opens the Play Store upgrade page.
     */
    public void refreshFromServer() {
        RefreshFromServerTask refreshFromServerTask = new RefreshFromServerTask(this, new RefreshFromServerTask.RefreshFromServerCallback() {

            @Override
            public void performAfterComplete() {
                afterRefreshFromServer();
            }

            @Override
            public void performAfterFail(String message) {
                OkDialog okDialog = new OkDialog(
                    getString(R.string.pairing_failed),
                    getString(R.string.server_error)+message
                );
                okDialog.show(AbstractLoginActivity.this);
            }

            @Override
            public void onParsingException() {
                OkDialog okDialog = new OkDialog(
                    getString(R.string.error),
                    getString(R.string.pos_packet_parsing_error),
                    true,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            ApplicationHelper.openPlayStoreForUpgrade(AbstractLoginActivity.this);
                        }
                    }
                );
                okDialog.show(AbstractLoginActivity.this);
            }
        });
        refreshFromServerTask.execute();
    }

    public void signIn(View view) {
        handleSignIn();
    }

    protected abstract void handleSignIn();

    /**
     * No-op hook for subclasses to override.
     */
    protected void onNoUsersFound() {
    }

    protected abstract int getLayoutResourceId();

    /**
     * The read-only tenant check comes first, so no credentials are checked while the tenant is
     * read-only. On a wrong code the screen stays open with a toast. On success LoginManager
     * records the party and the activity finishes.
     */
    protected void login(Party party, String code) {
        if (new TenantConfigEntityManager(this).load().isReadOnly()) {
            OkDialog okDialog = new OkDialog(getString(R.string.error), getString(R.string.tenant_read_only));
            okDialog.show(this);
        } else {
            if (Authenticator.isAuthentic(party, code)) {
                LoginManager.getInstance(this).login(party);
                finish();
            } else {
                Toast.makeText(this, getString(R.string.authentication_failed), Toast.LENGTH_LONG).show();
            }
        }
    }

    protected List<Party> getAllPosUsers() {
        return partyEntityManager.findAllPosUsers();
    }

    /**
     * No-op hook that runs after a successful server refresh.
     */
    protected void afterRefreshFromServer() {}

    protected Party getUser(long userId) {
        return partyEntityManager.load(userId);
    }

}
