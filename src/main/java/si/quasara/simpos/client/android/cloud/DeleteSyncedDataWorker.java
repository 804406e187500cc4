/*
 * Deletes old local sales data as a background job. Each run queries sales intervals that are
 * synced and finished before a cutoff 180 days in the past. Inside one database transaction, it
 * deletes every order of such an interval unless a void refers to it. It then deletes the interval
 * itself once no orders remain. The scan over intervals stops after the first interval in which at
 * least one order was deleted.
 */
package si.quasara.simpos.client.android.cloud;

import android.content.Context;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import java.util.Date;
import java.util.List;

import si.quasara.android.commons.datetime.DateUtils;
import si.quasara.android.commons.datetime.Timestamp;
import si.quasara.simpos.client.android.data.SalesInterval;
import si.quasara.simpos.client.android.data.order.Order;
import si.quasara.simpos.client.android.db.OrderEntityManager;
import si.quasara.simpos.client.android.db.OrderReferenceEntityManager;
import si.quasara.simpos.client.android.db.SalesIntervalEntityManager;
import si.quasara.simpos.client.android.db.SimposDatabaseHelper;

public class DeleteSyncedDataWorker extends Worker {

    public static final String DELETE_WORKER_TAG = "DeleteSyncedDataWorker";
    /**
     * Negative because it is passed to DateUtils.addDays, which moves the current date backwards
     * by that many days.
     */
    public static final int DELETE_INTERVAL_DAYS = -180; // 180 days before now

    private final SimposDatabaseHelper databaseHelper;
    private final OrderEntityManager orderEntityManager;
    private final SalesIntervalEntityManager salesIntervalEntityManager;
    private final OrderReferenceEntityManager orderReferenceEntityManager;

    public DeleteSyncedDataWorker(@NonNull Context context, @NonNull WorkerParameters params) {
        super(context, params);
        // All three entity managers share this one helper, so their writes fall inside the
        // transaction begun on it.
        databaseHelper = SimposDatabaseHelper.getInstance(context);
        orderEntityManager = new OrderEntityManager(databaseHelper);
        salesIntervalEntityManager = new SalesIntervalEntityManager(databaseHelper);
        orderReferenceEntityManager = new OrderReferenceEntityManager(databaseHelper);
    }

    @NonNull
    @Override
    public Result doWork() {
        try {
            // Cutoff is now plus DELETE_INTERVAL_DAYS, so a run at noon today selects intervals
            // synced and finished before noon 180 days ago.
            List<SalesInterval> toDelete = salesIntervalEntityManager.findAllSyncedAndFinishedBeforeDate(new Timestamp(DateUtils.addDays(new Date(), DELETE_INTERVAL_DAYS)));

            if (!toDelete.isEmpty()) {
                // A transaction is opened only when there is something to delete, so all deletions
                // of this run commit together or not at all.
                databaseHelper.beginTransaction();
                try {
                    for (SalesInterval interval : toDelete) {
                        // Records whether this interval lost any order; it drives the early exit
                        // below.
                        boolean deleted=false;
                        for (Order order : orderEntityManager.findAllForSalesInterval(interval)) {
                            // orders that are referenced by a void are kept
                            if (orderReferenceEntityManager.findVoidReference(order) == null) {
                                orderEntityManager.delete(order);
                                deleted=true;
                                Log.i(DELETE_WORKER_TAG, "Order " + order.getId().toString() + " was deleted.");
                            }
                        }
                        // Orders are queried again after the deletions, so an interval that still
                        // holds a voided order stays; only an interval with no orders left is
                        // removed.
                        if (orderEntityManager.findAllForSalesInterval(interval).isEmpty()) {
                            salesIntervalEntityManager.delete(interval);
                            Log.i(DELETE_WORKER_TAG, "Sales interval " + interval.getId().toString() + " was deleted.");
                        } else {
                            Log.i(DELETE_WORKER_TAG, "Sales interval " + interval.getId().toString() + " is not empty.");
                        }
                        // Intervals after the first one that lost an order are left for a later
                        // run.
                        if (deleted)
                            break;
                    }
                    databaseHelper.setTransactionSuccessful();
                } finally {
                    // Runs even when an exception escapes, and without setTransactionSuccessful
                    // the changes are rolled back.
                    databaseHelper.endTransaction();
                }
            } else {
                Log.i(DELETE_WORKER_TAG, "No sales interval to delete.");
            }

            return Result.success();
        } catch (Exception e) {
            e.printStackTrace();
            return Result.failure();
        }
    }
}
