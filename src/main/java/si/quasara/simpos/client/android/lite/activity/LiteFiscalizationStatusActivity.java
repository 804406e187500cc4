/*
 * Shows the fiscalization status for orders that have no tax reference yet: their count, the order
 * picked as oldest, and a deadline two days after that order's closing time.
 */
package si.quasara.simpos.client.android.lite.activity;

import android.os.Bundle;

import java.util.Collections;
import java.util.List;

import si.quasara.android.commons.datetime.Timestamp;
import si.quasara.simpos.client.android.core.activity.AbstractFiscalizationStatusActivity;
import si.quasara.simpos.client.android.data.order.Order;
import si.quasara.simpos.client.android.db.OrderEntityManager;
import si.quasara.simpos.client.android.lite.R;

public class LiteFiscalizationStatusActivity extends AbstractFiscalizationStatusActivity {

	private Order oldestOrder;
	private List<Order> orders;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		orders = new OrderEntityManager(this).findAllWithoutTaxReference();
		if (!orders.isEmpty()) {
			// After sorting in the natural order of Order and reversing, index 0 holds the last
			// order of that order, which is used as the oldest.
			Collections.sort(orders);
			Collections.reverse(orders);
			oldestOrder = orders.get(0);
		}

		updateTexts();
	}

	/**
	 * oldestOrder stays null when no order lacks a tax reference, so the deadline and oldest-order
	 * texts need at least one such order.
	 */
	@Override
	public String getDeadLineText() {
		// For example, an order closed on day 10 at 14:00 gives a deadline of day 12 at 14:00.
		Timestamp deadline = oldestOrder.getClosingTimestamp().addDays(2);
		return getString(R.string.fiscalistion_status_deadline, deadline.toShortString());
	}

	@Override
	public String getOldestDescriptionText() {
		return getString(R.string.fiscalistion_status_oldest_order, oldestOrder
				.getClosingDocumentNumber().toFormattedString(), oldestOrder.getClosingTimestamp()
				.toShortString());
	}

	@Override
	public int getCount() {
		return orders.size();
	}

}
