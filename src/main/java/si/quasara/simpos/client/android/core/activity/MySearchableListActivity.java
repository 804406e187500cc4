/*
 * Base for searchable list screens that sets the shared search layout and its search text field,
 * and leaves subclasses to define the add action.
 */
package si.quasara.simpos.client.android.core.activity;

import android.view.View;

import si.quasara.android.commons.activity.SearchableListActivity;
import si.quasara.android.commons.data.Entity;
import si.quasara.simpos.client.android.core.R;

public abstract class MySearchableListActivity<T extends Entity> extends SearchableListActivity<T> {

    @Override
    protected int getLayoutResId() {
        return R.layout.search;
    }

    @Override
    protected int getSearchEditTextResId() {
        return R.id.search_edit_text;
    }
    
    /**
     * Taking a View matches the signature of a click handler named in a layout.
     */
    public abstract void add(View view);

}
