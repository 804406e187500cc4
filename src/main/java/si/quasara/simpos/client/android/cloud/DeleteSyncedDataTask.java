/*
 * Background task built around entity managers for sales intervals, orders and order lines, each
 * created from the context given to the constructor. When run, doInBackground works on AsyncTask's
 * worker thread: it asks the interval manager for synced and finished intervals and returns null,
 * so there is no result for onPostExecute.
 */
package si.quasara.simpos.client.android.cloud;

import android.content.Context;
import android.os.AsyncTask;

import si.quasara.simpos.client.android.db.OrderEntityManager;
import si.quasara.simpos.client.android.db.OrderLineEntityManager;
import si.quasara.simpos.client.android.db.SalesIntervalEntityManager;

public class DeleteSyncedDataTask extends AsyncTask<Void, Void, Void> {

    private SalesIntervalEntityManager salesIntervalEntityManager;
    private OrderEntityManager orderEntityManager;
    private OrderLineEntityManager orderLineEntityManager;

    public DeleteSyncedDataTask(Context context) {
        salesIntervalEntityManager = new SalesIntervalEntityManager(context);
        orderEntityManager = new OrderEntityManager(context);
        orderLineEntityManager = new OrderLineEntityManager(context);
    }

    @Override
    protected Void doInBackground(Void... params) {
        salesIntervalEntityManager.findAllSyncedAndFinished();
        return null;
    }
}
