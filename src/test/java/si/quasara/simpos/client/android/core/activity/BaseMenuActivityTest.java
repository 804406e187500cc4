/*
 * Starts, under Robolectric, screens that have no caller in the app flow and checks each one. One
 * saved invoice feeds the invoice archive and the sales interval archive, each of which must list
 * one row after its search. The revenue summary must show its print button. Each of the three must
 * close from its own menu item. The login screen must then sign in the fixture user from a
 * password alone.
 */
package si.quasara.simpos.client.android.core.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import si.quasara.simpos.client.android.Fixture;
import si.quasara.simpos.client.android.core.LoginManager;
import si.quasara.simpos.client.android.core.R;
import si.quasara.simpos.client.android.data.SloTaxRateManager;
import si.quasara.simpos.client.android.data.order.Order;
import si.quasara.simpos.client.android.db.OrderEntityManager;

/**
 * Job 76: the screens nothing starts. The archive hosts show their fragment and close from their
 * menu, and the spinner login signs the chosen user in.
 */
@RunWith(RobolectricTestRunner.class)
public class BaseMenuActivityTest {

	@Test
	public void archivesShowTheirContentAndLoginSignsIn() {
		final Context context = RuntimeEnvironment.getApplication();
		Fixture.setUp(context);
		final Order invoice = Fixture.invoice(context, Fixture.product(context, "Kava", "1.50", SloTaxRateManager.LO_VAT));
		// This single saved invoice is what both archive searches are expected to find, one row
		// each.
		new OrderEntityManager(context).save(invoice);

		final InvoicesArchiveActivity invoices = Robolectric.setupActivity(InvoicesArchiveActivity.class);
		// Search results fill the list after the click returns, so the count is awaited instead of
		// read at once.
		invoices.findViewById(R.id.search_invoices_button).performClick();
		final ListView invoiceList = invoices.findViewById(android.R.id.list);
		Fixture.await(() -> invoiceList.getCount() == 1);
		closes(invoices, R.id.invoices_archive_close);

		final SalesIntervalsArchiveActivity intervals = Robolectric.setupActivity(SalesIntervalsArchiveActivity.class);
		intervals.findViewById(R.id.search_sales_intervals_button).performClick();
		final ListView intervalList = intervals.findViewById(android.R.id.list);
		Fixture.await(() -> intervalList.getCount() == 1);
		closes(intervals, R.id.sales_intervals_archive_close);

		final RevenueSummaryActivity revenue = Robolectric.setupActivity(RevenueSummaryActivity.class);
		assertNotNull(revenue.findViewById(R.id.print_revenue_summary_button));
		closes(revenue, R.id.revenue_summary_close);

		// Logging out first leaves LoginActivity with no signed-in user, so signIn has to perform
		// the login itself.
		LoginManager.getInstance(context).logout();
		final LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
		((EditText) login.findViewById(R.id.password)).setText("1234");
		// signIn is called directly with a null view, as a click handler would be called with its
		// view; the password "1234" must match the fixture user whose name is asserted next.
		login.signIn(null);
		assertEquals("Ana", LoginManager.getInstance(context).getLoggedInParty().getName());
		assertTrue(login.isFinishing());
	}

	/**
	 * Clicks the close menu item and checks isFinishing at once, with no wait, so each close item
	 * must call finish synchronously.
	 */
	private static void closes(final Activity activity, final int closeItem) {
		shadowOf(activity).clickMenuItem(closeItem);
		assertTrue(activity.isFinishing());
	}
}
