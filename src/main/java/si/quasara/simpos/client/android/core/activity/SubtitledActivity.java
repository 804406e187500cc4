package si.quasara.simpos.client.android.core.activity;

import androidx.fragment.app.FragmentActivity;

import si.quasara.simpos.client.android.core.LoginManager;
import si.quasara.simpos.client.android.data.Party;

/**
 * Shows the logged-in user as the action bar subtitle, refreshed on every resume.
 */
public abstract class SubtitledActivity extends FragmentActivity {

    @Override
    protected void onResume() {
        super.onResume();
        Party party = LoginManager.getInstance(this).getLoggedInParty();
        getActionBar().setSubtitle(party == null ? null : party.getName());
    }
}
