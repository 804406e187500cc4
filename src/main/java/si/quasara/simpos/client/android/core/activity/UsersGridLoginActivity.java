package si.quasara.simpos.client.android.core.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import si.quasara.android.commons.gui.PosGridAdapter;
import si.quasara.simpos.client.android.core.R;
import si.quasara.simpos.client.android.data.Party;

/**
 * Login screen with a grid of POS users: a user is tapped, the password typed, and sign in goes to
 * login in the base class.
 */
public abstract class UsersGridLoginActivity extends AbstractLoginActivity {

    private PosGridAdapter<Party> usersAdapter;
    private TextView selectedUserTextView;
    private TextView passwordTextView;
    private Party selectedUser;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        selectedUserTextView = (TextView) findViewById(R.id.users_grid_login_selected_user);
        passwordTextView = (TextView) findViewById(R.id.users_grid_login_password);

        usersAdapter = new PosGridAdapter<Party>(this) {
            @Override
            public List<Party> fillList() {
                // Users are loaded in onStart.
                return new ArrayList<Party>();
            }
        };
        GridView usersGrid = (GridView) findViewById(R.id.users_grid_login_grid);
        usersGrid.setAdapter(usersAdapter);
        usersGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectedUser = usersAdapter.getItem(position);
                selectedUserTextView.setText(selectedUser.getName());
                passwordTextView.setText("");
                passwordTextView.requestFocus();
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Users are reloaded on every start, so one added in the user editor shows at once. The
        // selection is cleared, because the loaded parties are new objects.
        List<Party> users = getAllPosUsers();
        Collections.sort(users);
        usersAdapter.reload(users);
        selectedUser = null;
        selectedUserTextView.setText("");
        passwordTextView.setText("");
    }

    @Override
    protected void handleSignIn() {
        if (getAllPosUsers().isEmpty()) {
            onNoUsersFound();
        } else if (selectedUser == null) {
            Toast.makeText(this, R.string.gui_select_user, Toast.LENGTH_LONG).show();
        } else {
            login(selectedUser, passwordTextView.getText().toString());
        }
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.users_grid_login;
    }
}
