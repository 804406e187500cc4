/*
 * Background task that removes surplus payments from orders that were paid more than their gross
 * total. For each order it keeps payments in list order until their sum equals the total, deletes
 * the rest on behalf of the logged-in party, and saves the order.
 */
package si.quasara.simpos.client.android.lite.activity;

import android.content.Context;

import java.math.BigDecimal;

import si.quasara.android.commons.data.Money;
import si.quasara.android.commons.datetime.Timestamp;
import si.quasara.android.commons.task.NoResultLongRunningTask;
import si.quasara.android.commons.task.TaskCallback;
import si.quasara.simpos.client.android.core.LoginManager;
import si.quasara.simpos.client.android.data.order.Order;
import si.quasara.simpos.client.android.data.payment.Payment;
import si.quasara.simpos.client.android.db.OrderEntityManager;
import si.quasara.simpos.client.android.db.SimposDatabaseHelper;

class DeleteDuplicatedCashPaymentsTask extends NoResultLongRunningTask {

	private final Context myContext;

	public DeleteDuplicatedCashPaymentsTask(Context context, TaskCallback taskCallback) {
		super(context, taskCallback);
		this.myContext = context;
	}

	@Override
	protected void run() {
		SimposDatabaseHelper helper = SimposDatabaseHelper.getInstance(myContext);
		OrderEntityManager orderEntityManager = new OrderEntityManager(helper);
		for (Order order : orderEntityManager.findAll()) {
			Money total = order.getGrossTotal();
			// Only overpaid orders are touched; an order paid exactly or less is skipped and not
			// saved.
			if (total.compareTo(order.getPaidAmount()) < 0) {
				Money checkSum = new Money(BigDecimal.ZERO);
				for (Payment payment : order.getPayments()) {
					// Trace with total 10 and payments 4, 6, 6: the sum reaches 4, then 10, so the
					// third payment is deleted. A payment that overshoots the total is still
					// counted, so the sum never equals the total and nothing is deleted.
					if (total.compareTo(checkSum) == 0) {
						payment.delete(LoginManager.getInstance(myContext).getLoggedInParty(), Timestamp.now());
					} else {
						checkSum = checkSum.add(payment.getAmount());
					}
				}
				orderEntityManager.save(order);
			}
		}
	}

	@Override
	protected String getDialogMessage() {
		return "Deleting duplicated cash payments ...";
	}

	@Override
	protected String getDialogTitle() {
		return "Delete duplicated payments";
	}
}
