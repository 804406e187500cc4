/*
 * Exercises the invoice list of the manager app over the invoices made by Fixture.sales. setUp
 * opens that list, and each test works on whatever activity is on top of app. The tests cover
 * searching by number, showing an invoice and printing it as a copy, switching its payment to
 * card, and voiding it. Results are checked by reloading orders from OrderEntityManager through
 * invoice(), which finds an order by its formatted number.
 */
package si.quasara.simpos.client.android.core.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import si.quasara.android.commons.data.Money;
import si.quasara.simpos.client.android.data.order.Order;
import si.quasara.simpos.client.android.data.payment.Payment;
import si.quasara.simpos.client.android.db.OrderEntityManager;
import si.quasara.simpos.client.android.Fixture;
import si.quasara.simpos.lite.Start;

@RunWith(RobolectricTestRunner.class)
public class InvoicesFragmentTest {

	private Start app;

	@Before
	public void setUp() throws Exception {
		// The assertions show what the sales fixture yields: PP1-B1-1 worth 1,50 (voided later as
		// -1,50) and PP1-B1-2 worth 3,00 (2 x 1,50).
		Fixture.sales(Fixture.setUpManager(false));
		app = Fixture.manager();
		app.step("tap Računi");
	}

	/**
	 * Counts the rows of the list on the current top activity, which is the invoice search result
	 * while the list is showing.
	 */
	private int rows() {
		return ((ListView) app.top().findViewById(android.R.id.list)).getCount();
	}

	@Test
	public void invoicesAreFoundShownAndPrintedAsCopies() {
		app.step("type invoice_search_edit_text PP9");
		app.step("tap search_invoices_button");
		// PP9 matches no invoice, while PP1 matches both fixture invoices.
		assertEquals(0, rows());
		app.step("type invoice_search_edit_text PP1");
		app.step("tap search_invoices_button");
		assertEquals(2, rows());

		app.step("tap PP1-B1-2");
		app.step("dialog Prikaži");
		assertTrue(Fixture.displayed(app).matches("(?s).*RAČUN PP1-B1-2\n.*2 x 1,50 +3,00\n.*ZA PLAČILO: +3,00 EUR.*"));

		app.step("tap PP1-B1-2");
		app.step("dialog Natisni");
		final Order copied = invoice("PP1-B1-2");
		// Printing a copy brings the print count to 2 and records one print event.
		assertEquals(2, copied.getPrintCount());
		assertEquals(1, copied.getPrintEvents().size());
	}

	@Test
	public void paymentIsChangedToCard() {
		// The card method is enabled in the settings first, because the change-payment screen is
		// expected to offer it.
		app.step("tap pos_settings_menu_button");
		app.step("tap card_payment_methods_button");
		app.step("dialog Kartica");
		app.step("dialog V redu");
		app.step("menu cancel_entity_edit");
		app.step("tap Računi");
		app.step("tap search_invoices_button");
		app.step("tap PP1-B1-2");
		app.step("dialog Spremeni plačilo");
		// Changing the payment opens the checkout screen; tapping the card method returns to
		// ManagerActivity with the cash payment replaced by one card payment of the full 3,00.
		assertTrue(app.top() instanceof AbstractOrderCheckoutActivity);
		app.step("tap Kartica");

		assertTrue(app.top() instanceof si.quasara.simpos.client.android.lite.activity.ManagerActivity);
		final Order changed = invoice("PP1-B1-2");
		assertEquals(1, changed.getPayments().size());
		final Payment payment = changed.getPayments().get(0);
		assertEquals("Kartica", payment.getMethod().getName());
		assertEquals(new Money("3.00"), payment.getAmount());
	}

	@Test
	public void invoiceIsVoidedByANewNegativeInvoice() {
		app.step("tap search_invoices_button");
		app.step("tap PP1-B1-1");
		app.step("dialog Storniraj račun");
		Fixture.typeInDialog("napaka");
		app.step("dialog V redu");

		// Voiding adds a third invoice instead of editing the first: PP1-B1-3 carries -1,50
		// against the 1,50 of PP1-B1-1 and the reason typed into the dialog, and the original is
		// flagged as voided.
		assertEquals(3, rows());
		final Order voiding = invoice("PP1-B1-3");
		assertEquals(new Money("-1.50"), voiding.getGrossTotal());
		assertEquals("napaka", voiding.getVoidReason());
		assertTrue(invoice("PP1-B1-1").isVoided());
	}

	/**
	 * Scans all saved orders linearly and returns the first whose closing document number formats
	 * to the given text; when none matches it throws AssertionError naming the number, which fails
	 * the test.
	 */
	private static Order invoice(final String number) {
		for (final Order order : new OrderEntityManager(Fixture.context()).findAll()) {
			if (order.getClosingDocumentNumber().toFormattedString().equals(number)) {
				return order;
			}
		}
		throw new AssertionError("no invoice " + number);
	}
}
