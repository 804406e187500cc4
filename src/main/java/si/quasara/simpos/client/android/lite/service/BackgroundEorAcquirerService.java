/*
 * Runs an endless background loop on the IntentService worker thread that fiscalises orders still
 * lacking a tax reference. Every ten minutes it loads those orders and drops any closed within the
 * last minute. Unless a previous chain is still running, it then posts a pending-invoices
 * notification and starts a chain. Each fiscalisation callback in the chain saves the order or
 * records an error, then asks for the next order from the same iterator. The chain runs until the
 * iterator ends or a catastrophic error stops it, and the loop and those callbacks share
 * inProgress and errors.
 */
package si.quasara.simpos.client.android.lite.service;

import android.app.IntentService;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import si.quasara.android.commons.datetime.Timestamp;
import si.quasara.simpos.client.android.core.FiscalisationManagerFactory;
import si.quasara.simpos.client.android.data.order.Order;
import si.quasara.simpos.client.android.db.OrderEntityManager;
import si.quasara.simpos.client.android.fiscalisation.FiscalisationManager;
import si.quasara.simpos.client.android.lite.R;
import si.quasara.simpos.client.android.lite.activity.LiteFiscalizationStatusActivity;

public class BackgroundEorAcquirerService extends IntentService {

    private static final int INVOICES_PENDING_NOTIFICATION_ID = 1;
    private static final int ALL_FISCALISED_NOTIFICATION_ID = 2;

    public static final String SERVICE_NAME = "BackgroundEorAcquirerService";

    public static final int INTERVAL_MINUTES = 10;

    /** Orders closed less than this many minutes ago are skipped in the current run */
    public static final int DELAY_INVOICES_MINUTES = 1;

    private OrderEntityManager orderEntityManager;
    private Handler handler;

    private boolean inProgress;
    /**
     * Messages from failed orders of the current chain. The all-fiscalised notification is posted
     * only if this list is empty when the iterator ends.
     */
    private List<String> errors = new ArrayList<String>();

    public BackgroundEorAcquirerService() {
        super(SERVICE_NAME);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        this.orderEntityManager = new OrderEntityManager(this);
        // Created in onCreate, which runs on the main thread, so Runnables posted to this handler
        // run there.
        this.handler = new Handler();
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // This loop never returns by itself; it ends only if sleep is interrupted and throws. Any
        // later intent for this service therefore waits behind this one.
        while (true) {
            List<Order> orders = orderEntityManager.findAllWithoutTaxReference();
            // Filters the list in place, so both the notified count and the iterator below cover
            // only orders that are old enough.
            removeUnsafeOrders(orders);

            // inProgress keeps a new chain from starting until the previous one reaches the end of
            // its iterator or stops on a catastrophic error. The callbacks may run after fiscalise
            // has returned.
            if (!orders.isEmpty() && !inProgress) {
                notifyPendingInvoices(orders.size());

                inProgress = true;
                fiscalizeNextOrder(orders.iterator());
            }

            sleep(INTERVAL_MINUTES);
        }
    }

    /**
     * Removes each order whose closing time plus DELAY_INVOICES_MINUTES is still after now. An
     * order closed 30 seconds ago has that point 30 seconds ahead and is removed, while one closed
     * 90 seconds ago stays.
     */
    private void removeUnsafeOrders(List<Order> orders) {
        Iterator<Order> it = orders.iterator();
        Timestamp now = Timestamp.now();

        while (it.hasNext()) {
            Order order = it.next();
            if (order.getClosingTimestamp().addMinutes(DELAY_INVOICES_MINUTES).after(now)) {
                it.remove();
            }
        }
    }

    /**
     * Advances the shared iterator by one order per call. The next call comes from the callback of
     * the previous fiscalise, not from a loop, so the chain moves at the pace of the manager's
     * callbacks.
     */
    private void fiscalizeNextOrder(final Iterator<Order> iterator) {

        if (iterator.hasNext()) {

            class FiscaliseCallbackImplementation implements FiscalisationManager.FiscaliseCallback {
                protected Order order;

                public FiscaliseCallbackImplementation(Order order) {
                    this.order = order;
                }

                @Override
                public void onFiscalisedSuccessfully() {
                    // Only a successfully fiscalised order is saved; the chain then continues with
                    // the next order.
                    orderEntityManager.save(order);

                    fiscalizeNextOrder(iterator);
                }

                @Override
                public void onError(String errorMessage) {
                    // An ordinary error is recorded and the chain continues with the next order.
                    errors.add(errorMessage);
                    fiscalizeNextOrder(iterator);
                }

                @Override
                public void onCatastrophicError(String errorMessage) {
                    errors.add(errorMessage);
                    // Stops the chain without consuming the rest of the iterator, and the message
                    // stays in errors. The next chain to reach its end therefore finds a non-empty
                    // list and only clears it.
                    inProgress = false;
                }
            }

            Order order = iterator.next();

            // The callback keeps a reference to its own order so that order can be saved on
            // success.
            FiscalisationManagerFactory.getFiscalisationManager().fiscalise(this, order, true,
                    new FiscaliseCallbackImplementation(order));
        } else {
            // With no errors, the pending notification is cancelled and followed by the
            // all-fiscalised one. Otherwise the messages are discarded, so the next chain starts
            // with an empty list.
            if (errors.isEmpty()) {
                notifyAllInvoicesFiscalised();
            } else {
                errors.clear();
            }
            // Cleared last so that a later loop pass can start a new chain.
            inProgress = false;
        }
    }

    /**
     * The count is formatted into the notification's text resource.
     */
    private void notifyPendingInvoices(int ordersCount) {
        Context c = getApplicationContext();

        notify(c.getString(R.string.invoices_pending_for_fiscalisation),
                c.getString(R.string.invoices_pending_for_fiscalisation_text, ordersCount),
                INVOICES_PENDING_NOTIFICATION_ID);
    }

    private void notifyAllInvoicesFiscalised() {
        Context c = getApplicationContext();

        getNotificationManager().cancel(INVOICES_PENDING_NOTIFICATION_ID);

        notify(c.getString(R.string.no_invoices_pending_for_fiscalisation),
                c.getString(R.string.no_invoices_pending_for_fiscalisation_text),
                ALL_FISCALISED_NOTIFICATION_ID);
    }

    private void notify(String title, String content, int notificationID) {
        NotificationCompat.Builder builder =
                new NotificationCompat.Builder(this)
                        .setSmallIcon(R.drawable.icon)
                        .setContentTitle(title)
                        .setContentText(content);

        // notificationID doubles as the PendingIntent request code, and tapping the notification
        // opens LiteFiscalizationStatusActivity.
        builder.setContentIntent(PendingIntent.getActivity(
                BackgroundEorAcquirerService.this,
                notificationID,
                new Intent(this, LiteFiscalizationStatusActivity.class),
                PendingIntent.FLAG_UPDATE_CURRENT));

        getNotificationManager().notify(INVOICES_PENDING_NOTIFICATION_ID, builder.build());
    }

    private NotificationManager getNotificationManager() {
        return (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
    }

    private void sleep(int minutes) {
        try {
            // Ten minutes gives 10 * 60 * 1000 = 600000 ms, well within int range.
            Thread.sleep(minutes * 60 * 1000);
        } catch (InterruptedException e) {
            // An interrupt ends the endless loop by throwing out of onHandleIntent.
            throw new RuntimeException("Cant sleep");
        }
    }

    /**
     * The toast is posted through handler so that it is shown on the main thread rather than on
     * the worker thread.
     */
    private void makeToast(final String text) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(BackgroundEorAcquirerService.this, text, Toast.LENGTH_LONG).show();
            }
        });
    }

}
