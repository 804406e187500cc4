/*
 * Menu activity that shows a RevenueSummaryFragment and gives BaseMenuActivity the revenue summary
 * menu and the id of its close item.
 */
package si.quasara.simpos.client.android.core.activity;

import androidx.fragment.app.Fragment;

import si.quasara.simpos.client.android.core.R;

public class RevenueSummaryActivity extends BaseMenuActivity {

    @Override
    protected Fragment getFragment() {
        return new RevenueSummaryFragment();
    }

    @Override
    protected int getMenuId() {
        return R.menu.revenue_summary;
    }

    @Override
    protected int getCloseMenuItemId() {
        return R.id.revenue_summary_close;
    }
}
