/*
 * Turns one order into the ordered list of invoice snapshots for the export. Payments are grouped
 * by their deleted timestamp, oldest first, with payments that have no deleted timestamp last.
 * Each group becomes one snapshot with freshly built lines, and every group after the first is
 * marked as a payment change dated at the previous group's timestamp. For a voided order, one more
 * snapshot with negated lines and payments and VOID amend data is appended at the end.
 */
package si.quasara.simpos.client.android.lite.durs;

import android.content.Context;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

import si.quasara.android.commons.datetime.Timestamp;
import si.quasara.simpos.client.android.data.Party;
import si.quasara.simpos.client.android.data.Vendor;
import si.quasara.simpos.client.android.data.order.Line;
import si.quasara.simpos.client.android.data.order.Order;
import si.quasara.simpos.client.android.data.payment.Payment;

public class Zdavp2fSnapshotsGenerator {

    private Context context;

    public Zdavp2fSnapshotsGenerator(Context context) {
        this.context = context;
    }

    /**
     * The last payment-group snapshot is passed on because the void record copies its lines.
     */
    public Zdavp2fInvoiceSnapshots generate(Order order, Vendor vendor) {
        SimposZdavp2fInvoiceSnapshots snapshots = new SimposZdavp2fInvoiceSnapshots();

        SimposZdavp2fInvoiceSnapshot snapshot = generateNotVoidedSnapshots(order, vendor, snapshots);
        if (order.isVoided()) {
            snapshots.addSnapshot(createVoidedSnapshot(order, vendor, snapshot));
        }

        return snapshots;
    }

    /**
     * Returns the last snapshot created, or null when the order has no payments. For example,
     * groups keyed 09:30, 10:05 and null give three snapshots. The first has no amend data, the
     * second is a payment change dated 09:30 and the third one dated 10:05, so each change is
     * dated when the previous payment set was deleted.
     */
    private SimposZdavp2fInvoiceSnapshot generateNotVoidedSnapshots(Order order, Vendor vendor,
                                                                    SimposZdavp2fInvoiceSnapshots snapshots) {
        SimposZdavp2fInvoiceSnapshot snapshot = null;
        Timestamp lastTimestamp = null;
        for (Map.Entry<Timestamp, List<Payment>> entry : getGroupedPayments(order).entrySet()) {
            snapshot = new SimposZdavp2fInvoiceSnapshot(context, order, generateLines(order), entry.getValue(), vendor);

            if (lastTimestamp != null) {
                snapshot.setAmendData(new AmendData("", AmendData.AmendType.PAYMENT_CHANGE, "",
                        lastTimestamp.toJavaDate()));
            }

            snapshots.addSnapshot(snapshot);

            // Updated only after the snapshot is added, so the next group's amend date is this
            // group's key.
            lastTimestamp = entry.getKey();
        }
        return snapshot;
    }

    private SortedMap<Timestamp, List<Payment>> getGroupedPayments(Order order) {
        // Non-null keys sort oldest first and the null key sorts last. For example, keys 09:30,
        // 10:05 and null are iterated in exactly that order.
        SortedMap<Timestamp, List<Payment>> paymentMap = new TreeMap<Timestamp, List<Payment>>(
                new Comparator<Timestamp>() {
                    @Override
                    public int compare(Timestamp o1, Timestamp o2) {
                        if (o1 == null && o2 == null) {
                            return 0;
                        } else if (o1 == null) {
                            return 1;
                        } else if (o2 == null) {
                            return -1;
                        }
                        return o1.compareTo(o2);
                    }
                }
        );

        // Payments from getPayments(true) are bucketed by deleted timestamp, keeping their fetch
        // order inside each bucket.
        for (Payment payment : order.getPayments(true)) {
            Timestamp timestamp = payment.getDeletedTimestamp();

            if (!paymentMap.containsKey(timestamp)) {
                paymentMap.put(timestamp, new ArrayList<Payment>());
            }
            paymentMap.get(timestamp).add(payment);
        }

        return paymentMap;
    }

    /**
     * Lines come from the last payment-group snapshot, while payments come from
     * order.getPayments() and not from the grouped lists. Each line and payment is negated.
     */
    private SimposZdavp2fInvoiceSnapshot createVoidedSnapshot(Order order, Vendor vendor,
                                                              SimposZdavp2fInvoiceSnapshot snapshot) {
        List<InvoiceSnapshotLine> negatedLines = new ArrayList<>();
        for (InvoiceSnapshotLine line : snapshot.getLinesForPrint()) {
            negatedLines.add(line.negate());
        }

        List<Payment> negatedPayments = new ArrayList<>();
        for (Payment payment : order.getPayments()) {
            negatedPayments.add(payment.negate());
        }

        AmendData amendData = new AmendData(order.getVoidReason(), AmendData.AmendType.VOID,
                getSalesAgentWhoVoided(order), order.getVoidTimestamp().toJavaDate());
        return new SimposZdavp2fInvoiceSnapshot(context, order, negatedLines, negatedPayments, vendor, amendData);
    }

    /**
     * An order without a void sales agent gives an empty name.
     */
    private String getSalesAgentWhoVoided(Order order) {
        Party voidSalesAgent = order.getVoidSalesAgent();
        return voidSalesAgent == null ? "" : voidSalesAgent.getName();
    }

    /**
     * Builds a new list on every call, so no two snapshots share a line list.
     */
    private List<InvoiceSnapshotLine> generateLines(Order order) {
        List<InvoiceSnapshotLine> lines = new ArrayList<>();
        for (Line line : order.getLines()) {
            lines.add(new InvoiceSnapshotLine(line));
        }
        return lines;
    }
}
