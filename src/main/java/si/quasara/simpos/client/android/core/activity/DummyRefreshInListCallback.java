/*
 * RefreshInListCallback whose refresh does nothing, for callers with no row to reload.
 */
package si.quasara.simpos.client.android.core.activity;

public class DummyRefreshInListCallback implements RefreshInListCallback {

    @Override
    public void refresh() {
        // do nothing
    }
}
