/*
 * Hosts the management screen, where click handlers put a fragment into manager_content_panel for
 * products, groups, customers, users, sales intervals, reports, fiscalisation, invoices or about.
 * POS settings and vendor editing instead open separate activities and blank the panel. The
 * options menu's pos_item closes the activity. It also implements the order listener, ignoring
 * selections, and the order entity manager provider, building a fresh OrderEntityManager on each
 * call.
 */
package si.quasara.simpos.client.android.lite.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import si.quasara.simpos.client.android.VendorProvider;
import si.quasara.simpos.client.android.core.activity.InvoicesFragment;
import si.quasara.simpos.client.android.core.activity.OnOrderSelectedListener;
import si.quasara.simpos.client.android.core.activity.OrderEntityManagerProvider;
import si.quasara.simpos.client.android.core.activity.SalesIntervalsFragment;
import si.quasara.simpos.client.android.core.activity.SubtitledActivity;
import si.quasara.simpos.client.android.data.order.Order;
import si.quasara.simpos.client.android.db.OrderEntityManager;
import si.quasara.simpos.client.android.db.PosSettingsEntityManager;
import si.quasara.simpos.client.android.lite.R;
import si.quasara.simpos.client.android.lite.activity.fiscalisation.aut.AutFiscalisationFragment;

public class ManagerActivity extends SubtitledActivity implements
        OnOrderSelectedListener, OrderEntityManagerProvider {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.manager);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.manager_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Finishing returns to whichever activity started this one; any other item is passed to
        // the superclass.
        if (item.getItemId() == R.id.pos_item) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Each handler takes the clicked View, the signature Android requires for methods named in a
     * layout's onClick attribute; the argument itself is unused.
     */
    public void products(View view) {
        switchContent(new ProductsFragment());
    }

    public void productGroups(View view) {
        switchContent(new ProductGroupsFragment());
    }

    public void customers(View view) {
        switchContent(new CustomersFragment());
    }

    public void users(View view) {
        switchContent(new UsersFragment());
    }

    public void salesIntervals(View view) {
        switchContent(new SalesIntervalsFragment());
    }

    public void reports(View view) {
        switchContent(new ReportsFragment());
    }

    public void autFiscalisation(View view) {
        switchContent(new AutFiscalisationFragment());
    }

    public void invoices(View view) {
        switchContent(new InvoicesFragment());
    }

    public void posSettings(View view) {
        Intent intent = new Intent(this, PosSettingsEditActivity.class);
        // The settings are loaded here and passed in the Intent under POS_SETTINGS_EXTRA, so the
        // edit activity receives the currently stored entity.
        intent.putExtra(PosSettingsEditActivity.POS_SETTINGS_EXTRA,
                new PosSettingsEntityManager(this).load());
        startActivity(intent);
        // After launching, the panel is replaced with a DummyFragment so the previously chosen
        // section is not left showing in the panel.
        clearContent();
    }

    public void editVendor(View view) {
        Intent intent = new Intent(this, VendorEditActivity.class);
        // The key is a literal here, so it must stay identical to the key VendorEditActivity reads
        // the vendor from.
        intent.putExtra("vendor_edit_extra",
                VendorProvider.getVendor(this));
        startActivity(intent);
        clearContent();
    }

    public void about(View view) {
        switchContent(new AboutFragment());
    }

    private void clearContent() {
        FragmentTransaction ft = getSupportFragmentManager()
                .beginTransaction();
        ft.replace(R.id.manager_content_panel, new DummyFragment());
        ft.commit();
    }

    /**
     * replace removes whatever fragment the panel holds, so only one section occupies it at a
     * time; commit schedules the transaction rather than running it immediately.
     */
    private void switchContent(Fragment newFragment) {
        FragmentTransaction ft = getSupportFragmentManager()
                .beginTransaction();
        ft.replace(R.id.manager_content_panel, newFragment);
        ft.commit();
    }

    @Override
    public void onOrderSelected(Order order) {
        // do nothing, but has to be handled
    }

    @Override
    public OrderEntityManager getOrderEntityManager() {
        // A new manager is built on each call, so callers share no instance through this method.
        return new OrderEntityManager(this);
    }
}
