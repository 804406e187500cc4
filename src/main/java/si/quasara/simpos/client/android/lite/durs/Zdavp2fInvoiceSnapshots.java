/*
 * Read access to the ordered snapshots produced for one order.
 */
package si.quasara.simpos.client.android.lite.durs;

import java.util.List;

public interface Zdavp2fInvoiceSnapshots {

    List<Zdavp2fInvoiceSnapshot> getSnapshots();

}
