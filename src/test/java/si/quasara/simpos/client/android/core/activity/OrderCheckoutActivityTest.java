package si.quasara.simpos.client.android.core.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static si.quasara.simpos.client.android.Fixture.assertMoney;

import android.widget.EditText;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import si.quasara.android.commons.printer.ethernet.EscPosPrinterStandIn;
import si.quasara.simpos.client.android.data.order.Order;
import si.quasara.simpos.lite.Start;
import si.quasara.simpos.client.android.Fixture;

/** The rules of the checkout screen's payments. */
@RunWith(RobolectricTestRunner.class)
public class OrderCheckoutActivityTest {

	private final Start app = new Start();

	@Before
	public void open() throws Exception {
		Fixture.setUpShop();
		Fixture.paymentMethods();
		Fixture.ethernetPrinter();
		app.launch();
		// Every test starts on the checkout screen of a one-sandwich order; its 3,50 is what the
		// later assertions accept as the full payment.
		for (final String step : new String[] {"menu begin_sales_item", "tap Sendvič", "tap checkout_button"}) {
			app.step(step);
		}
	}

	@After
	public void close() throws Exception {
		EscPosPrinterStandIn.stop();
	}

	@Test
	public void refusesPayingMoreThanIsDue() {
		// Tapping this method shows a dialog that has to be confirmed before an amount is entered.
		app.step("tap Bon");
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		app.step("dialog V redu");
		app.step("type payment_amount 10");
		app.step("tap Gotovina");
		// 10 is more than the 3,50 due, so the field shows an error and the screen stays open.
		assertNotNull(((EditText) app.find("payment_amount")).getError());
		assertTrue(app.top() instanceof OrderCheckoutActivity);

		// The comma decimal separator is accepted, and paying exactly the amount due in cash
		// closes the invoice.
		app.step("type payment_amount 3,50");
		app.step("tap Gotovina");
		final Order invoice = Fixture.lastInvoice();
		assertEquals(1, invoice.getPayments().size());
		assertEquals("Gotovina", invoice.getPayments().get(0).getMethod().getName());
		assertMoney("3.50", invoice.getPayments().get(0).getAmount());
	}

	@Test
	public void asksForAnEmptyAmount() {
		// A type step with no value leaves the amount field empty.
		app.step("type payment_amount");
		app.step("tap Gotovina");
		assertEquals("Polje ne sme biti prazno.", String.valueOf(((EditText) app.find("payment_amount")).getError()));
	}

	@Test
	public void paysByBankTransferAloneAndToAPurchaser() {
		app.step("type payment_amount 1");
		app.step("tap Kartica");
		// Once 1 has been paid by card, choosing bank transfer only brings up a dialog; the
		// checkout is then cancelled and reopened so that no payment is left over.
		app.step("tap Nakazilo na TRR");
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		app.step("dialog V redu");
		app.step("menu cancel_checkout");
		app.step("tap checkout_button");

		// Chosen alone, bank transfer asks for a purchaser through SearchPartyActivity, and
		// picking one closes the invoice for the full 3,50 with that purchaser.
		app.step("tap Nakazilo na TRR");
		assertTrue(app.top() instanceof SearchPartyActivity);
		app.step("tap Kupec d.o.o.");
		final Order invoice = Fixture.lastInvoice();
		assertEquals("Kupec d.o.o.", invoice.getPurchaser().getName());
		assertEquals(1, invoice.getPayments().size());
		assertEquals("Nakazilo na TRR", invoice.getPayments().get(0).getMethod().getName());
		assertMoney("3.50", invoice.getPayments().get(0).getAmount());
	}
}
