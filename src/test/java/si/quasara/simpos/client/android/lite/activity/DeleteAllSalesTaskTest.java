/*
 * Checks the delete-all-sales task from the service menu against a database that holds two
 * fiscalised invoices and one open order. After confirming and waiting, no orders or sales
 * intervals remain, the invoice closing number is back at 1, and the service screen is no longer
 * on top. Setup plugs in a USB stick, and the After method unplugs it so later tests start without
 * one.
 */
package si.quasara.simpos.client.android.lite.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import si.quasara.simpos.client.android.core.LoginManager;
import si.quasara.simpos.client.android.data.order.ClosingDocumentType;
import si.quasara.simpos.client.android.data.order.Order;
import si.quasara.simpos.client.android.db.OrderEntityManager;
import si.quasara.simpos.client.android.db.SalesIntervalEntityManager;
import si.quasara.simpos.client.android.Fixture;
import si.quasara.simpos.lite.Start;

/** Job 55: deleting all sales from the service menu leaves no order (closed or open), no sales interval, and numbering from 1. */
@RunWith(RobolectricTestRunner.class)
public class DeleteAllSalesTaskTest {

	@After
	public void unplug() throws Exception {
		Fixture.unplug();
	}

	@Test
	public void deletesOrdersIntervalsAndNumbering() throws Exception {
		final Context context = RuntimeEnvironment.getApplication();
		Fixture.setUpWithUsbStick(context);
		Fixture.fiscalisedInvoice(context, "Kava", "1.50");
		Fixture.fiscalisedInvoice(context, "Čaj", "2.00");
		// An open order with a sales agent, so the deletion must also cover orders that were never
		// closed.
		final Order open = new Order();
		open.setSalesAgent(LoginManager.getInstance(context).getLoggedInParty());
		new OrderEntityManager(context).save(open);

		final Start app = Fixture.serviceMenuFromStartScreen();
		app.step("dialog Izbriši vso prodajo");
		app.step("dialog Da");
		// The deletion runs as a task; the wait step lets it finish before the database is read.
		app.step("wait");

		final OrderEntityManager orders = new OrderEntityManager(context);
		assertTrue(orders.findAll().isEmpty());
		assertTrue(new SalesIntervalEntityManager(context).findAll().isEmpty());
		// The next invoice closing number is 1 again, so the numbering was reset along with the
		// orders.
		assertEquals(Long.valueOf(1), orders.getClosingNumber(ClosingDocumentType.INVOICE, context).getNumber());
		assertFalse(app.top() instanceof ServiceActivity);
	}
}
