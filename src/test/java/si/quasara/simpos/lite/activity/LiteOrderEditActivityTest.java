/*
 * Robolectric tests that drive the landscape order editor through Start, which launches the app
 * and plays scripted steps such as taps, dialog choices, typing, menu items and back presses.
 * Before each test, Fixture stores a shop with its logged-in user, payment methods and a network
 * test printer, and then the app is launched. The tests then check the stored invoices, the order
 * held by the editor's OrderViewFragment, dialog messages and the printed text. All helpers share
 * the one Start instance, so a step acts on whatever activity is on top at that moment.
 */
package si.quasara.simpos.lite.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static si.quasara.simpos.client.android.Fixture.assertMoney;

import android.app.Dialog;
import android.database.Cursor;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import si.quasara.android.commons.data.TaxLine;
import si.quasara.android.commons.printer.ethernet.EscPosPrinterStandIn;
import si.quasara.android.commons.printer.html.HtmlViewFragment;
import si.quasara.simpos.client.android.core.activity.OrderViewFragment;
import si.quasara.simpos.client.android.data.SalesInterval;
import si.quasara.simpos.client.android.data.SloTaxRateManager;
import si.quasara.simpos.client.android.data.TenantConfig;
import si.quasara.simpos.client.android.data.SalesIntervalManager;
import si.quasara.simpos.client.android.data.order.Line;
import si.quasara.simpos.client.android.data.order.Order;
import si.quasara.simpos.client.android.data.payment.Payment;
import si.quasara.simpos.client.android.db.OrderEntityManager;
import si.quasara.simpos.client.android.db.OrderReferenceEntityManager;
import si.quasara.simpos.client.android.db.SalesIntervalEntityManager;
import si.quasara.simpos.client.android.db.SimposDatabaseHelper;
import si.quasara.simpos.client.android.db.TenantConfigEntityManager;
import si.quasara.simpos.lite.R;
import si.quasara.simpos.lite.Start;
import si.quasara.simpos.client.android.Fixture;
import si.quasara.simpos.client.android.data.Party;

/** The selling jobs as a cashier reaches them from the landscape order editor. */
@RunWith(RobolectricTestRunner.class)
public class LiteOrderEditActivityTest {

	/**
	 * JUnit makes a new test instance for each test method, so every test starts with its own
	 * driver.
	 */
	private final Start app = new Start();
	/**
	 * Fixture.print reads this printer's output back, and the print counts below are counted on
	 * it.
	 */
	private EscPosPrinterStandIn printer;
	/**
	 * The user that setUpShop logs in; invoices and print events are checked to carry this id as
	 * sales agent.
	 */
	private Party cashier;

	@Before
	public void open() throws Exception {
		// Shop data and payment methods are stored before launch, so the editor's first screen
		// already shows the groups, products and methods that the steps name.
		cashier = Fixture.setUpShop();
		Fixture.paymentMethods();
		printer = Fixture.ethernetPrinter();
		app.launch();
	}

	@After
	public void close() throws Exception {
		// The printer is stopped through a static call, not through the field.
		EscPosPrinterStandIn.stop();
	}

	/**
	 * Plays each step in order; a step begins with its kind, such as tap, dialog, type, menu or
	 * back.
	 */
	private void steps(final String... steps) {
		for (final String step : steps) {
			app.step(step);
		}
	}

	/**
	 * Sells one sandwich for cash with one-tap checkout. If no sale is in progress, checkout asks
	 * to start one and the helper confirms it. In a later call within the same interval, as in the
	 * ten-invoice loop, no dialog appears and none is answered.
	 */
	private void sellSandwichForCash() {
		steps("tap Sendvič", "tap checkout_cash_button");
		if (!SalesIntervalManager.isSaleInProgress(RuntimeEnvironment.getApplication())) {
			steps("dialog Da");
		}
	}

	/**
	 * Reads the live order from the top activity's order_pos_view_fragment, so it works only while
	 * that activity hosts the fragment.
	 */
	private Order editedOrder() {
		return ((OrderViewFragment) ((FragmentActivity) app.top()).getSupportFragmentManager()
			.findFragmentById(R.id.order_pos_view_fragment)).getOrder();
	}

	/**
	 * Returns null once the latest dialog is dismissed, so comparing with a message also proves
	 * that the dialog is still open.
	 */
	private static String dialogText() {
		final Dialog dialog = ShadowDialog.getLatestDialog();
		return dialog.isShowing() ? String.valueOf(((TextView) dialog.findViewById(android.R.id.message)).getText()) : null;
	}

	@Test
	public void sellsThreeLinesWithADiscountPaidTwoWays() throws Exception {
		// Worked example: the sandwich at 3.50 with 10% off is 3.15, a discount of 0.35; coffee at
		// 1.20 and juice at 2.00 bring the total to 6.35. Typing 5 before tapping card pays 5.00
		// by card, and cash then pays the remaining 1.35.
		steps("menu begin_sales_item", "tap Sendvič", "tap product_name", "dialog Spremeni popust", "type - 10", "dialog V redu",
			"tap Pijače", "tap Kava", "tap Sok", "tap checkout_button", "type payment_amount 5", "tap Kartica", "tap Gotovina");

		final Order invoice = Fixture.lastInvoice();
		assertEquals("PP1-BL1-1", invoice.getClosingDocumentNumber().toFormattedString());
		assertEquals(3, invoice.getLines().size());
		assertMoney("6.35", invoice.getGrossTotal());
		assertMoney("0.35", invoice.getDiscountTotal());
		final List<Payment> payments = invoice.getPayments();
		assertEquals("Kartica", payments.get(0).getMethod().getName());
		assertMoney("5.00", payments.get(0).getAmount());
		assertEquals("Gotovina", payments.get(1).getMethod().getName());
		assertMoney("1.35", payments.get(1).getAmount());
		// The tax lines are copied into a list so they can be indexed: 4.35 is the sandwich's 3.15
		// plus the coffee's 1.20 under one rate, and 2.00 is the juice under the other.
		final List<TaxLine> taxes = new ArrayList<>(invoice.getTaxLines());
		assertEquals(2, taxes.size());
		assertMoney("4.35", taxes.get(0).getGrossTotal());
		assertMoney("0.38", taxes.get(0).getTaxTotal());
		assertMoney("2.00", taxes.get(1).getGrossTotal());
		assertMoney("0.36", taxes.get(1).getTaxTotal());
		assertEquals(cashier.getId(), invoice.getSalesAgent().getId());
		assertEquals(null, invoice.getTaxChecksum());

		// The printed text uses comma decimals and unaccented letters, unlike the stored values.
		final String print = Fixture.print(printer, 1);
		assertTrue(print, print.contains("RACUN PP1-BL1-1"));
		assertTrue(print, print.contains("1 x 3,50 (-10%)"));
		assertTrue(print, print.contains("6,35 EUR"));
		assertTrue(print, print.contains("Kartica 5,00 EUR"));
		assertTrue(print, print.contains("Gotovina 1,35 EUR"));
	}

	@Test
	public void sellsForCashStartingTheSaleAndNumbersInvoicesInTurn() throws Exception {
		steps("tap Sendvič", "tap checkout_cash_button");
		// Confirming both starts the interval and completes the pending cash sale, as the two
		// invoices counted below show.
		assertEquals("Prodaja ni začeta. Želite začeti prodajo?", dialogText());
		steps("dialog Da", "tap Pijače", "tap Kava", "tap checkout_cash_button");

		final List<Order> invoices = Fixture.invoices();
		assertEquals(2, invoices.size());
		final SalesInterval interval = SalesIntervalManager.getCurrent(RuntimeEnvironment.getApplication());
		assertTrue(interval.isOpen());
		for (final Order invoice : invoices) {
			assertEquals(1, invoice.getPayments().size());
			assertEquals("Gotovina", invoice.getPayments().get(0).getMethod().getName());
			// Cash checkout pays exactly the gross total, so each invoice's single payment is
			// compared with that invoice's own total.
			assertMoney(invoice.getGrossTotal().getAmount().toPlainString(), invoice.getPayments().get(0).getAmount());
			assertEquals(interval.getId().longValue(), invoice.getSalesIntervalId());
		}
		// Numbers run in turn within the premise and device, 1 and then 2, and the second print is
		// the second invoice.
		assertEquals("PP1-BL1-1", Fixture.invoices().get(0).getClosingDocumentNumber().toFormattedString());
		assertEquals("PP1-BL1-2", Fixture.lastInvoice().getClosingDocumentNumber().toFormattedString());
		assertTrue(Fixture.print(printer, 2).contains("RACUN PP1-BL1-2"));
	}

	@Test
	public void editsLines() {
		// The first line's menu ends with quantity 3 and a comment; the cake asks for a price on
		// its first tap (4.40) and is repriced to 5 on the second.
		steps("tap Sendvič", "tap product_name", "dialog Dodaj 1", "tap product_name", "dialog Vnesite količino", "type - 3", "dialog V redu",
			"tap product_name", "dialog Spremeni komentar", "type - brez majoneze", "dialog V redu",
			"tap Torta", "type - 4,40", "dialog V redu", "tap Torta", "dialog Nastavi ceno", "type - 5", "dialog V redu");
		List<Line> lines = editedOrder().getLines();
		assertEquals(2, lines.size());
		assertEquals(3, lines.get(0).getQuantity().toBigDecimal().intValue());
		assertEquals("brez majoneze", lines.get(0).getComment());
		assertMoney("5.00", lines.get(1).getUnitPrice().getBaseGrossPrice());
		// 3 × 3.50 for the sandwiches plus 5.00 for the cake gives 15.50.
		assertMoney("15.50", editedOrder().getGrossTotal());

		// Splitting the quantity-3 line makes two lines into four, one line for each sandwich.
		steps("tap product_name", "dialog Razdeli postavko");
		lines = editedOrder().getLines();
		assertEquals(4, lines.size());
		// Deleting one split sandwich line takes off 3.50, so 15.50 − 3.50 = 12.00.
		steps("tap product_name", "dialog Izbriši");
		assertEquals(3, editedOrder().getLines().size());
		assertMoney("12.00", editedOrder().getGrossTotal());
	}

	/** With the PZS plugin on, a membership product of an unknown type is refused and stays out of the order. */
	@Test
	public void refusesAMembershipOfUnknownType() {
		final TenantConfig tenant = new TenantConfig();
		tenant.setNavezaAuthToken("PD-KRANJ-7F3C");
		new TenantConfigEntityManager(RuntimeEnvironment.getApplication()).save(tenant);
		Fixture.product(RuntimeEnvironment.getApplication(), "Članarina X", "10.00", SloTaxRateManager.NO_VAT);
		// The tenant token and the product are stored after the launch in setUp, so the app is
		// launched again for the editor to load them.
		app.launch();
		steps("tap Splošno", "tap Članarina X");
		assertEquals("Neznana članarina.", dialogText());
		assertTrue(editedOrder().getLines().isEmpty());
	}

	@Test
	public void editsOrderDetails() {
		// Sandwich 3.50 plus juice 2.00 is 5.50, and a 20% order discount leaves 4.40.
		steps("tap Sendvič", "tap Pijače", "tap Sok",
			"tap edit_order_details_button", "dialog Izberi kupca", "tap Kupec d.o.o.",
			"tap edit_order_details_button", "dialog Komentar naročilnice", "type - za s seboj", "dialog V redu",
			"tap edit_order_details_button", "dialog Popust na naročilnico", "type - 20", "dialog V redu");
		final Order order = editedOrder();
		assertEquals("Kupec d.o.o.", order.getPurchaser().getName());
		assertEquals("za s seboj", order.getComment());
		assertMoney("4.40", order.getGrossTotal());

		steps("tap edit_order_details_button", "dialog Počisti naročilnico");
		assertTrue(editedOrder().isEmpty());
	}

	@Test
	public void discardsAnOrderAfterConfirmation() {
		// Back on an order that has a line asks before the changes are thrown away.
		steps("tap Sendvič", "back");
		assertEquals("Ali res želite zavreči spremembe naročilnice?", dialogText());
		steps("dialog Da");
		assertTrue(editedOrder().isEmpty());
		assertTrue(new OrderEntityManager(RuntimeEnvironment.getApplication()).findAllOpen().isEmpty());
		assertTrue(Fixture.invoices().isEmpty());
	}

	@Test
	public void beginsASalesInterval() {
		steps("menu begin_sales_item");
		final SalesInterval interval = new SalesIntervalEntityManager(RuntimeEnvironment.getApplication()).findLast();
		assertTrue(interval.isOpen());
		assertTrue(SalesIntervalManager.isSaleInProgress(RuntimeEnvironment.getApplication()));
	}

	@Test
	public void printsAndDisplaysTheXReport() throws Exception {
		sellSandwichForCash();
		// The helper's sale is the first print, so the X report is the second; its cash line
		// carries that sale's 3.50.
		steps("menu print_x_report_item", "dialog Natisni");
		final String print = Fixture.print(printer, 2);
		assertTrue(print, print.contains("X POROCILO"));
		assertTrue(print, print.contains("Gotovina                            3,50 EUR"));

		// Display shows the same report as HTML in the print preview, with accented letters kept,
		// and the sale stays in progress.
		steps("menu print_x_report_item", "dialog Prikaži");
		final HtmlViewFragment view = (HtmlViewFragment) ((FragmentActivity) app.top()).getSupportFragmentManager()
			.findFragmentById(si.quasara.android.commons.R.id.print_preview_container);
		final String html = view.getArguments().getString(HtmlViewFragment.KEY_ARGS_DATA);
		assertTrue(html, html.contains("X POROČILO"));
		assertTrue(SalesIntervalManager.isSaleInProgress(RuntimeEnvironment.getApplication()));
	}

	@Test
	public void closesTheSalesIntervalWithTheZReport() throws Exception {
		sellSandwichForCash();
		// Confirming the finish closes the interval and prints a Z report that names the
		// interval's first invoice and totals 3.50.
		steps("menu finish_sales_item", "dialog Da");
		final SalesInterval interval = new SalesIntervalEntityManager(RuntimeEnvironment.getApplication()).findLast();
		assertTrue(interval.isClosed());
		final String print = Fixture.print(printer, 2);
		assertTrue(print, print.contains("Z POROCILO"));
		assertTrue(print, print.contains("Od racuna                          PP1-BL1-1"));
		assertTrue(print, print.contains("Skupaj                              3,50 EUR"));
	}

	@Test
	public void reprintsTheLastInvoiceAsACopy() throws Exception {
		sellSandwichForCash();
		// Only the reprint records a print event, and it is marked as copy 1 under the invoice
		// number.
		steps("menu print_last_invoice_menu_item");
		final String print = Fixture.print(printer, 2);
		assertTrue(print, print.contains("RACUN PP1-BL1-1\nKOPIJA 1"));
		final Order invoice = Fixture.lastInvoice();
		assertEquals(1, invoice.getPrintEvents().size());
		assertEquals(cashier.getId(), invoice.getPrintEvents().get(0).getSalesAgent().getId());
	}

	@Test
	public void stornoesTheLastInvoiceOnce() throws Exception {
		sellSandwichForCash();
		final Order original = Fixture.lastInvoice();
		// The storno takes the reason typed at the prompt and gets the next number, with the total
		// and payment negated to -3.50.
		steps("menu void_last_invoice_menu_item", "type - napačen izdelek", "dialog V redu");

		final Order storno = Fixture.lastInvoice();
		assertEquals("PP1-BL1-2", storno.getClosingDocumentNumber().toFormattedString());
		assertMoney("-3.50", storno.getGrossTotal());
		assertMoney("-3.50", storno.getPayments().get(0).getAmount());
		assertEquals("napačen izdelek", storno.getVoidReason());
		assertEquals(storno.getId(), new OrderReferenceEntityManager(RuntimeEnvironment.getApplication()).findVoidReference(original).getOwnerOrderId());
		assertTrue(Fixture.print(printer, 2).contains("Storno racuna PP1-BL1-1"));

		// The second void targets the last invoice, which is now the storno itself, so it is
		// refused and no third invoice is made.
		steps("menu void_last_invoice_menu_item", "type - še enkrat", "dialog V redu");
		assertEquals("Storno računa ni mogoče stornirati.", dialogText());
		assertEquals(2, Fixture.invoices().size());
	}

	@Test
	public void changesThePaymentOfTheLastInvoice() throws Exception {
		sellSandwichForCash();
		// Card replaces cash, and the one remaining payment is for the full 3.50.
		steps("menu change_last_payment_menu_item", "tap Kartica");
		final Order invoice = Fixture.lastInvoice();
		assertEquals(1, invoice.getPayments().size());
		assertEquals("Kartica", invoice.getPayments().get(0).getMethod().getName());
		assertMoney("3.50", invoice.getPayments().get(0).getAmount());
		// The replaced cash payment is kept as a row with a deletion timestamp and the name of the
		// user who deleted it.
		try (Cursor cash = SimposDatabaseHelper.getInstance(RuntimeEnvironment.getApplication()).getReadableDatabase().rawQuery(
				"select deleted_by from payments where order_id = ? and deleted_timestamp is not null", new String[] {String.valueOf(invoice.getId())})) {
			assertTrue(cash.moveToFirst());
			assertEquals("Ana", cash.getString(0));
		}
		// Changing the payment prints nothing; the one print is the original invoice.
		assertEquals(1, printer.prints().size());
	}

	@Test
	public void printsTheTestPage() throws Exception {
		steps("menu print_test_page_item");
		final String print = Fixture.print(printer, 1);
		assertTrue(print, print.contains("Trgovinica d.o.o.\nGlavna ulica 1, Ljubljana"));
		assertTrue(print, print.contains("PP1 BL1"));
		assertTrue(print, print.contains("TESTNI IZPIS"));
		assertTrue(print, print.contains("Test QR kode:"));
	}

	@Test
	public void endsTheTrialAfterTenInvoices() {
		for (int i = 0; i < 10; i++) {
			// Only the first pass answers the start-sale dialog, because the interval stays open
			// for the other nine.
			sellSandwichForCash();
		}
		assertEquals(10, Fixture.invoices().size());
		assertFalse(app.top() instanceof LiteOrderEditActivity);
		assertEquals("Preizkusno obdobje je poteklo. Želite pridobiti licenco?", dialogText());
	}
}
