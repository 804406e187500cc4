/*
 * Runs the login screen, where the user picks a POS user from a spinner and types a password. On
 * each start it loads all POS users, sorts them and fills the spinner, or calls onNoUsersFound
 * when there are none. Sign-in passes the selected Party and the typed password to the parent's
 * login.
 */
package si.quasara.simpos.client.android.core.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.WindowManager;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.Collections;
import java.util.List;

import si.quasara.android.commons.gui.AbstractSpinnerAdapter;
import si.quasara.simpos.client.android.core.R;
import si.quasara.simpos.client.android.data.Party;

public class LoginActivity extends AbstractLoginActivity {

    private TextView passwordTextView;

    private Spinner userSpinner;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        userSpinner = (Spinner) findViewById(R.id.user_spinner);
        passwordTextView = (TextView) findViewById(R.id.password);
        /* focus on password text input, to activate keyboard, which is hidden by default */
        passwordTextView.requestFocus();

        // Focusing the field alone does not open the keyboard; this window setting asks for it to
        // be shown when the screen appears.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
    }

    @Override
    protected void handleSignIn() {
        // The spinner's selected item is cast to Party, because the spinner's adapter is built
        // from Party items.
        login((Party) userSpinner.getSelectedItem(), passwordTextView.getText().toString());
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.login;
    }

    private void populateUserSpinner(List<Party> posUsers) {
        // Sorts the given list in place by Party's natural order, so the caller's list is
        // reordered too.
        Collections.sort(posUsers);
        MyArrayAdapter adapter = new MyArrayAdapter(this, posUsers);
        userSpinner.setAdapter(adapter);
    }

    private class MyArrayAdapter extends AbstractSpinnerAdapter<Party> {

        public MyArrayAdapter(Context context, List<Party> all) {
            super(context, all);
        }

        @Override
        public String getText(Party key) {
            // Each spinner row is labelled with the party's name.
            return key.getName();
        }

    }

    @Override
    protected void onStart() {
        super.onStart();

        // onStart runs every time the activity becomes visible, so the user list is reloaded and
        // the spinner rebuilt each time.
        List<Party> allPosUsers = getAllPosUsers();
        if (allPosUsers.isEmpty()) {
            onNoUsersFound();
        } else {
            populateUserSpinner(allPosUsers);
        }
    }

}
