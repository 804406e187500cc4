/*
 * Keeps the signed-in party in memory and stores its id in the default shared preferences, so a
 * process restart restores the login by loading the party in the constructor. A single instance is
 * created lazily from the application context. Login and logout update memory and storage
 * together.
 */
package si.quasara.simpos.client.android.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import si.quasara.simpos.client.android.data.Party;
import si.quasara.simpos.client.android.db.PartyEntityManager;

public class LoginManager {

    private static final String SIGNED_IN_USER_PREFERENCE_KEY = "SignedInPartyId";
    /**
     * Sentinel id stored when nobody is signed in.
     */
    private static final int NULL_PARTY_ID = -1;

    private static LoginManager instance;

    private Party loggedInParty;

    private Context applicationContext;

    private SharedPreferences preferences;


    private LoginManager(Context applicationContext) {
        this.applicationContext = applicationContext;
        this.preferences = PreferenceManager.getDefaultSharedPreferences(applicationContext);
        loadPartyIfSignedIn();
    }


    private void loadPartyIfSignedIn() {
        // A missing key also returns the sentinel, so a fresh install starts logged out.
        Long id = preferences.getLong(SIGNED_IN_USER_PREFERENCE_KEY, NULL_PARTY_ID);

        if (id != NULL_PARTY_ID) {
            loggedInParty = new PartyEntityManager(applicationContext).load(id);
        }
    }


    public static LoginManager getInstance(Context context) {
        if (instance == null) {
            instance = new LoginManager(context.getApplicationContext());
        }
        return instance;
    }

    public Party getLoggedInParty() {
        return loggedInParty;
    }

    public synchronized void login(Party party) {
        this.loggedInParty = party;
        // Logging in with null stores the sentinel, so nobody is restored on the next start.
        // Commit writes synchronously.
        preferences.edit().putLong(
                SIGNED_IN_USER_PREFERENCE_KEY,
                party == null ? NULL_PARTY_ID : party.getId()).commit();
    }

    public synchronized void logout() {
        this.loggedInParty = null;
        preferences.edit().putLong(SIGNED_IN_USER_PREFERENCE_KEY, NULL_PARTY_ID).commit();
    }

    public boolean isUserLoggedIn() {
        return loggedInParty != null;
    }
}
