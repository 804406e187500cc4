/*
 * Callback with a single no-argument refresh method for list content.
 */
package si.quasara.simpos.client.android.core.activity;

public interface RefreshInListCallback {

    void refresh();
}
