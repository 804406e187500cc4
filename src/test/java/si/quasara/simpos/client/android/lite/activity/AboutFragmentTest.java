/*
 * Tests the About screen reached from the manager menu: its version and build texts, which buttons
 * it shows, the way to the service menu, and a hidden maintenance action that removes a duplicated
 * cash payment from an order. Each test sets up a manager and opens the screen through Start
 * steps.
 */
package si.quasara.simpos.client.android.lite.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import si.quasara.simpos.client.android.data.order.Order;
import si.quasara.simpos.client.android.db.OrderEntityManager;
import si.quasara.simpos.client.android.db.PaymentMethodEntityManager;
import si.quasara.simpos.client.android.core.OrderHelper;
import si.quasara.simpos.lite.Start;
import si.quasara.simpos.client.android.Fixture;

@RunWith(RobolectricTestRunner.class)
public class AboutFragmentTest {

	@Test
	public void aboutShowsVersionAndLeadsToTheServiceMenu() throws Exception {
		Fixture.setUpManager(true);
		final Start app = Fixture.manager();
		app.step("tap O programu");
		assertEquals("Različica: 1.0.68", ((TextView) app.find("app_version_text")).getText().toString());
		assertEquals("Datum izdaje: 26.12.2021", ((TextView) app.find("app_build_date_text")).getText().toString());
		assertEquals(View.VISIBLE, app.find("register_org_unit_menu_button").getVisibility());
		assertEquals(View.GONE, app.find("print_internal_act_button").getVisibility());
		app.step("tap service_menu_button");
		assertTrue(app.top() instanceof ServiceActivity);
	}

	@Test
	public void hiddenMaintenanceDeletesDuplicatedCashPayments() throws Exception {
		Fixture.sales(Fixture.setUpManager(false));
		final OrderEntityManager orders = new OrderEntityManager(Fixture.context());
		final Order order = orders.findAll().get(0);
		// Adds a second cash payment equal to the gross total, so the order is paid twice; a total
		// of 1.50, for example, gives a paid amount of 3.00.
		OrderHelper.addPayment(order, new PaymentMethodEntityManager(Fixture.context()).getCashPaymentMethod(), order.getGrossTotal());
		orders.save(order);
		// Confirms the duplicate was stored before maintenance runs, so the single payment found
		// later proves a deletion.
		assertEquals(order.getGrossTotal().add(order.getGrossTotal()), orders.load(order.getId()).getPaidAmount());

		final Start app = Fixture.manager();
		app.step("tap O programu");
		assertEquals(View.GONE, app.find("delete_duplicated_payments_menu_button").getVisibility());
		app.find("delete_duplicated_payments_menu_button").performClick(); // hidden, so no tap reaches it: its listener alone
		// Settling lets work queued on the main looper finish before the message and the database
		// are checked.
		app.settle();
		assertEquals("Payments deleted.", Fixture.message());
		final Order mended = new OrderEntityManager(Fixture.context()).load(order.getId());
		assertEquals(order.getGrossTotal(), mended.getPaidAmount());
		// Exactly one payment must remain, and it pays the gross total once.
		assertEquals(1, mended.getPayments().size());
	}
}
