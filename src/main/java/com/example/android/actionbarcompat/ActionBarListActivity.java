package com.example.android.actionbarcompat;

import android.app.ListActivity;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;

/**
 * A subclass of {@link android.app.ListActivity} that delegates its action bar handling
 * to an {@link com.example.android.actionbarcompat.ActionBarHelper}.
 */
public abstract class ActionBarListActivity extends ListActivity {

    /**
     * Action bar helper for extended functionality on older versions of Android.
     */
    final ActionBarHelper mActionBarHelper = ActionBarHelper.createInstance(this);

    /**
     * Returns the {@link com.example.android.actionbarcompat.ActionBarHelper} for this Activity.
     */
    protected ActionBarHelper getActionBarHelper() {
        return mActionBarHelper;
    }

    @Override
    public MenuInflater getMenuInflater() {
        // Every menu inflation for this activity goes through the helper, which is handed the
        // platform inflater and returns the one to use.
        return mActionBarHelper.getMenuInflater(super.getMenuInflater());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The helper's onCreate runs only after the superclass has finished its own onCreate.
        mActionBarHelper.onCreate(savedInstanceState);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        mActionBarHelper.onPostCreate(savedInstanceState);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The helper sees the menu first. The menu is shown if either the helper or the superclass
        // returns true.
        boolean result = mActionBarHelper.onCreateOptionsMenu(menu);
        result |= super.onCreateOptionsMenu(menu);
        return result;
    }

    @Override
    protected void onTitleChanged(CharSequence title, int color) {
        // The helper is told of the title change before the superclass handles it.
        mActionBarHelper.onTitleChanged(title, color);
        super.onTitleChanged(title, color);
    }
}
