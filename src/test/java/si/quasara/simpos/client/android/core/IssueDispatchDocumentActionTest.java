/*
 * Prints a dispatch document for a customer through IssueDispatchDocumentAction while capturing
 * printer output, then reloads the order by closing type and number. The order is built by hand
 * rather than through the invoice fixture, with one line and the customer as both sales agent and
 * purchaser. The completion runnable only sets a flag, checked after printing.
 */
package si.quasara.simpos.client.android.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import si.quasara.simpos.client.android.Fixture;
import si.quasara.simpos.client.android.data.Party;
import si.quasara.simpos.client.android.data.SloTaxRateManager;
import si.quasara.simpos.client.android.data.order.ClosingDocumentType;
import si.quasara.simpos.client.android.data.order.Line;
import si.quasara.simpos.client.android.data.order.Order;
import si.quasara.simpos.client.android.db.OrderEntityManager;

/** Job 26: a dispatch document for a customer is numbered, saved and printed. */
@RunWith(RobolectricTestRunner.class)
public class IssueDispatchDocumentActionTest {

	@Test
	public void issuesNumberedDispatchDocument() throws Exception {
		final Activity activity = Robolectric.setupActivity(Activity.class);
		Fixture.setUp(activity);
		Fixture.usePrinter(activity);
		final Party customer = Fixture.customer(activity, "Gostilna Pri Lipi", null);
		final Order order = new Order();
		order.setSalesAgent(customer);
		order.addOrderLine(new Line(Fixture.product(activity, "Zaboj jabolk", "12.00", SloTaxRateManager.LO_VAT), null));
		order.setPurchaser(customer);
		final boolean[] after = new boolean[1];

		// The sink is closed when the block ends, after its text is read and before the database
		// checks.
		try (Fixture.PrinterSink printer = new Fixture.PrinterSink()) {
			// execute runs to completion here, since the flag and the printed text are checked
			// right after without waiting.
			new IssueDispatchDocumentAction(activity, order, () -> after[0] = true).execute();
			final String slip = printer.text();
			assertTrue(slip, slip.contains("DOBAVNICA") && slip.contains("Gostilna Pri Lipi"));
		}

		assertTrue(after[0]);
		// The order had no closing number before execute, so finding it by number shows the action
		// both numbered and saved it.
		final Order saved = new OrderEntityManager(activity).findByClosingNumber(ClosingDocumentType.DISPATCH_DOCUMENT, order.getClosingDocumentNumber());
		assertEquals(ClosingDocumentType.DISPATCH_DOCUMENT, saved.getClosingDocumentType());
		assertEquals("Gostilna Pri Lipi", saved.getPurchaser().getName());
	}
}
