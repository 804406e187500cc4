/*
 * Menu activity that hosts InvoicesFragment and meets its host contract, giving a new
 * OrderEntityManager on each call and ignoring order selection.
 */
package si.quasara.simpos.client.android.core.activity;

import androidx.fragment.app.Fragment;

import si.quasara.simpos.client.android.core.R;
import si.quasara.simpos.client.android.data.order.Order;
import si.quasara.simpos.client.android.db.OrderEntityManager;

public class InvoicesArchiveActivity extends BaseMenuActivity implements OnOrderSelectedListener, OrderEntityManagerProvider {

    @Override
    protected Fragment getFragment() {
        return new InvoicesFragment();
    }

    @Override
    public OrderEntityManager getOrderEntityManager() {
        return new OrderEntityManager(this);
    }


    @Override
    protected int getMenuId() {
        return R.menu.invoices_archive;
    }

    @Override
    protected int getCloseMenuItemId() {
        return R.id.invoices_archive_close;
    }

    /**
     * InvoicesFragment gives its rows their own click listener, so nothing reaches this selection
     * hook to act on.
     */
    @Override
    public void onOrderSelected(Order order) {
        //do nothing
    }

}
