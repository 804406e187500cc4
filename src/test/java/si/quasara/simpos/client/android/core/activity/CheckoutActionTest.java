package si.quasara.simpos.client.android.core.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.TextView;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import si.quasara.android.commons.datetime.DateUtils;
import si.quasara.android.commons.printer.ethernet.EscPosPrinterStandIn;
import si.quasara.simpos.lite.Start;
import si.quasara.simpos.client.android.Fixture;

/** Checkout while the account is blocked for debt: the countdown and the unblock code. */
@RunWith(RobolectricTestRunner.class)
public class CheckoutActionTest {

	/**
	 * JUnit makes a new instance for each test method, so each test launches its own Start.
	 */
	private final Start app = new Start();

	@Before
	public void open() throws Exception {
		Fixture.setUpShop();
		Fixture.ethernetPrinter();
	}

	@After
	public void close() throws Exception {
		EscPosPrinterStandIn.stop();
	}

	@Test
	public void countsDownBeforeACheckoutOfABlockedAccountAndKeepsTheBlockForAWrongCode() {
		final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
		// The block date, 20 days before today, is written before launch so that the app reads the
		// account as blocked from the start.
		final long blockDate = DateUtils.addDays(DateUtils.today(), -20).getTime();
		preferences.edit().putLong("simpos_block_date", blockDate).commit();
		app.launch();
		app.step("menu begin_sales_item");
		app.step("tap Sendvič");
		app.step("tap checkout_cash_button");
		// The first cash checkout opens the warning dialog instead of making an invoice.
		assertTrue(ShadowDialog.getLatestDialog().isShowing());

		app.step("dialog Odstrani opozorilo");
		final String message = String.valueOf(((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText());
		// The message is matched as a pattern, six digits followed by 99, rather than as fixed
		// text.
		assertTrue(message, message.matches("Za odstranitev opozorila sporočite kodo \\d{6}99 in vnesite prejeto kodo\\."));
		app.step("type - 123456789012");
		app.step("dialog V redu");
		// A wrong code must leave the stored block date unchanged and must not produce an invoice.
		assertEquals(blockDate, preferences.getLong("simpos_block_date", 0));
		assertTrue(Fixture.invoices().isEmpty());

		app.step("tap checkout_cash_button");
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		// Advancing the main looper by 16 seconds lets the countdown run out; settle then lets the
		// checkout that follows complete, after which exactly one invoice exists.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(16));
		app.settle();
		assertEquals(1, Fixture.invoices().size());
	}

	@Test
	public void takesTheCashPaymentOffARefusedCheckout() {
		final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
		// the portrait editor, where a refused checkout leaves the cash button enabled for a retry
		preferences.edit().putBoolean("slo_excluded_from_fiscalisation", false).putBoolean("PORTRAIT_MODE", true).commit();
		app.launch();
		app.step("menu begin_sales_item");
		app.step("tap Dodaj postavko");
		app.step("tap Hrana");
		app.step("tap Sendvič");
		app.step("tap checkout_cash_button");
		// With fiscalisation not excluded, the first cash checkout is refused and no invoice is
		// made.
		assertTrue(Fixture.invoices().isEmpty());

		// The exclusion is switched on between the two taps on the same screen; the retry must
		// yield an invoice with a single payment, so the refused attempt leaves no payment behind.
		preferences.edit().putBoolean("slo_excluded_from_fiscalisation", true).commit();
		app.step("tap checkout_cash_button");
		assertEquals(1, Fixture.lastInvoice().getPayments().size());
	}
}
