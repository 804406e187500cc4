/*
 * Holds one order's snapshots in the order they were added. Callers of getSnapshots get an
 * unmodifiable view, so only addSnapshot changes the list.
 */
package si.quasara.simpos.client.android.lite.durs;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SimposZdavp2fInvoiceSnapshots implements Zdavp2fInvoiceSnapshots {

    List<Zdavp2fInvoiceSnapshot> snapshots = new ArrayList<>();

    @Override
    public List<Zdavp2fInvoiceSnapshot> getSnapshots() {
        return Collections.unmodifiableList(snapshots);
    }

    public void addSnapshot(Zdavp2fInvoiceSnapshot snapshot) {
        snapshots.add(snapshot);
    }

}
