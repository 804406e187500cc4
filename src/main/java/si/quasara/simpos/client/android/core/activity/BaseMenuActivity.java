/*
 * Base for activities that show one fragment inside the base_menu layout under an options menu.
 * Subclasses supply the fragment, the menu resource and the id of the item that closes the
 * activity.
 */
package si.quasara.simpos.client.android.core.activity;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import si.quasara.simpos.client.android.core.R;

/**
 * Hosts one fragment under a menu whose close item finishes the activity.
 */
public abstract class BaseMenuActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.base_menu);
        // After a re-creation the fragment manager restores the fragment itself.
        if (savedInstanceState == null) {
            // getFragment is only called on a fresh start, so a subclass can build a new fragment
            // on each call.
            getSupportFragmentManager().beginTransaction().add(R.id.base_menu_content, getFragment()).commit();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(getMenuId(), menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Any other item is left to the superclass.
        if (item.getItemId() == getCloseMenuItemId()) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    protected abstract Fragment getFragment();

    protected abstract int getMenuId();

    protected abstract int getCloseMenuItemId();
}
