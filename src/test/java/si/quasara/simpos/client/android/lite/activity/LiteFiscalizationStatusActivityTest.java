/*
 * Checks the fiscalisation status screen after a sale made while the local FURS test server is
 * stopped. The expected texts are built from the stored order itself, using its formatted closing
 * number and closing timestamp, so they match whenever the test runs.
 */
package si.quasara.simpos.client.android.lite.activity;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import si.quasara.simpos.client.android.data.order.Order;
import si.quasara.simpos.client.android.db.OrderEntityManager;
import si.quasara.simpos.client.android.fiscalisation.slo.FursServer;
import si.quasara.simpos.client.android.Fixture;
import si.quasara.simpos.lite.Start;

@RunWith(RobolectricTestRunner.class)
public class LiteFiscalizationStatusActivityTest {

	/** An invoice issued while FURS is down is listed as still missing its EOR, with its deadline two days after issue. */
	@Test
	public void listsInvoiceStillWithoutEor() throws Exception {
		final Context context = Fixture.setUpFurs(true);
		// Registration happens while the server is up; stopping it afterwards leaves the sale
		// below without an EOR.
		Fixture.registerAtFurs(context);
		FursServer.stop();
		final Start app = new Start();
		app.launch();
		Fixture.sell(app);
		app.step("menu fiscalisation_status_menu_item");

		final Order order = new OrderEntityManager(context).findAll().get(0);
		assertEquals("Število računov, ki čakajo na davčno potrditev: 1", text(app, "fiscalisation_status_text"));
		assertEquals("Najstarejši nepotrjen račun: " + order.getClosingDocumentNumber().toFormattedString() + " ("
				+ order.getClosingTimestamp().toShortString() + ")", text(app, "fiscalisation_status_oldest_pending_text"));
		// The deadline is the closing timestamp plus two days, e.g. an invoice closed on day 3 at
		// 10:00 shows day 5 at 10:00.
		assertEquals("Rok za potrditev: " + order.getClosingTimestamp().addDays(2).toShortString(), text(app, "fiscalisation_status_deadline_text"));
	}

	/**
	 * Reads the shown text of a TextView found by its id name.
	 */
	private static String text(final Start app, final String id) {
		return ((TextView) app.find(id)).getText().toString();
	}
}
