package si.quasara.android.commons.activity;

import android.app.ActionBar;
import android.os.Bundle;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

public class CommonTabListener<T extends Fragment> implements ActionBar.TabListener {

    private final FragmentActivity activity;
    private final String tag;
    private final Class<T> clazz;
    private final Bundle args;
    private Fragment fragment;

    public CommonTabListener(FragmentActivity activity, String tag, Class<T> clazz) {
        this(activity, tag, clazz, null);
    }

    public CommonTabListener(FragmentActivity activity, String tag, Class<T> clazz, Bundle args) {
        this.activity = activity;
        this.tag = tag;
        this.clazz = clazz;
        this.args = args;

        // Check to see if we already have a fragment for this tab, probably
        // from a previously saved state. If so, detach it.
        fragment = activity.getSupportFragmentManager().findFragmentByTag(tag);
        if (fragment != null && !fragment.isDetached()) {
            FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();
            ft.detach(fragment);
            ft.commit();
        }
    }

    /* The following are each of the ActionBar.TabListener callbacks */
    @Override
    public void onTabSelected(ActionBar.Tab tab, android.app.FragmentTransaction ft) {
        // The fragment is a support fragment, so it goes through the activity's own manager.
        FragmentTransaction supportFt = activity.getSupportFragmentManager().beginTransaction();
        // Check if the fragment is already initialized
        if (fragment == null) {
            // If not, instantiate and add it
            fragment = Fragment.instantiate(activity, clazz.getName(), args);
            supportFt.add(android.R.id.content, fragment, tag);
        } else {
            // If it exists, simply attach it in order to show it
            supportFt.attach(fragment);
        }
        supportFt.commit();
    }

    @Override
    public void onTabUnselected(ActionBar.Tab tab, android.app.FragmentTransaction ft) {
        if (fragment != null) {
            // Detach the fragment, because another one is being attached
            activity.getSupportFragmentManager().beginTransaction().detach(fragment).commit();
        }
    }

    @Override
    public void onTabReselected(ActionBar.Tab tab, android.app.FragmentTransaction ft) {
        Toast.makeText(activity, "Reselected!", Toast.LENGTH_SHORT).show();
    }
}
