/*
 * Loads the stored vendor through a new entity manager on each call; nothing is kept between
 * calls.
 */
package si.quasara.simpos.client.android;

import android.content.Context;

import si.quasara.simpos.client.android.data.Vendor;
import si.quasara.simpos.client.android.db.VendorEntityManager;

public class VendorProvider {

    public static Vendor getVendor(Context context) {
        VendorEntityManager em = new VendorEntityManager(context);
        return em.load();
    }
}
