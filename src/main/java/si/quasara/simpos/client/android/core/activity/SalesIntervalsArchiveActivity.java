/*
 * Menu activity that shows a SalesIntervalsFragment and gives BaseMenuActivity the archive menu
 * resource and the id of its close item.
 */
package si.quasara.simpos.client.android.core.activity;

import androidx.fragment.app.Fragment;

import si.quasara.simpos.client.android.core.R;

public class SalesIntervalsArchiveActivity extends BaseMenuActivity {

    @Override
    protected Fragment getFragment() {
        return new SalesIntervalsFragment();
    }

    @Override
    protected int getMenuId() {
        return R.menu.sales_intervals_archive;
    }

    @Override
    protected int getCloseMenuItemId() {
        return R.id.sales_intervals_archive_close;
    }
}
