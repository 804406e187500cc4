/*
 * Orders records by the start timestamps of their intervals, ascending or descending according to
 * the order passed in.
 */
package si.quasara.simpos.client.android.cloud.data;

import java.util.Comparator;

import si.quasara.android.commons.ComparatorOrder;

public class PosRecordFromTimestampComparator implements Comparator<PosRecord> {
    private ComparatorOrder order;

    public PosRecordFromTimestampComparator(ComparatorOrder order) {
        this.order = order;
    }

    @Override
    public int compare(PosRecord posRecord1, PosRecord posRecord2) {
        // Any order other than ASC, including null, sorts descending by swapping the operands.
        // Both intervals and both start timestamps must be non-null.
        if (order == ComparatorOrder.ASC)
            return posRecord1.getInterval().getFromTimestamp().compareTo(posRecord2.getInterval().getFromTimestamp());
        else
            return posRecord2.getInterval().getFromTimestamp().compareTo(posRecord1.getInterval().getFromTimestamp());
    }
}
