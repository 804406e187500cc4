/*
 * Background task that wipes all sales data in a fixed order. Document numbering is reset first,
 * then every order is deleted. A sale interval still in progress is closed, and finally all stored
 * sale intervals are removed. The progress dialog texts are read from the ServiceActivity passed
 * in.
 */
package si.quasara.simpos.client.android.lite.activity;

import android.content.Context;

import si.quasara.android.commons.task.NoResultLongRunningTask;
import si.quasara.android.commons.task.TaskCallback;
import si.quasara.simpos.client.android.data.SalesIntervalManager;
import si.quasara.simpos.client.android.db.DocumentNumberingEntityManager;
import si.quasara.simpos.client.android.db.OrderEntityManager;
import si.quasara.simpos.client.android.db.SalesIntervalEntityManager;
import si.quasara.simpos.client.android.db.SimposDatabaseHelper;
import si.quasara.simpos.client.android.lite.R;

class DeleteAllSalesTask extends NoResultLongRunningTask {
	private ServiceActivity serviceActivity;

	private final Context myContext;

	public DeleteAllSalesTask(ServiceActivity serviceActivity, Context context, TaskCallback taskCallback) {
		super(context, taskCallback);
		this.serviceActivity = serviceActivity;
		this.myContext = context;
	}

	@Override
	protected void run() {
		SimposDatabaseHelper helper = SimposDatabaseHelper.getInstance(myContext);
		DocumentNumberingEntityManager documentNumberingEntityManager = new DocumentNumberingEntityManager(helper);
		documentNumberingEntityManager.resetNumberings();
		OrderEntityManager orderEntityManager = new OrderEntityManager(helper);
		orderEntityManager.deleteAll();
		// The running interval is finished before the interval table is cleared, so
		// SalesIntervalManager is not left pointing at a deleted record.
		if (SalesIntervalManager.isSaleInProgress(myContext)) {
			SalesIntervalManager.finishCurrent(myContext);
		}
		SalesIntervalEntityManager salesIntervalEntityManager = new SalesIntervalEntityManager(helper);
		salesIntervalEntityManager.deleteAll();
	}

	@Override
	protected String getDialogMessage() {
		return serviceActivity.getString(R.string.service_menu_deleting_all_sales);
	}

	@Override
	protected String getDialogTitle() {
		return serviceActivity.getString(R.string.service_menu_delete_all_sales);
	}
}
