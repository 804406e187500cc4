/*
 * Tests the reports screen of the manager, with the fixture's sales in the database and a
 * removable storage folder as the export target. Each report test opens one report, shows it and
 * then exports it through displayAndExport. That helper checks that exactly one file was written
 * and that the shown text contains it, and returns the file's content for a regular-expression
 * match. tearDown deletes the storage so files do not carry over to the next test.
 */
package si.quasara.simpos.client.android.lite.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.view.ViewGroup;

import java.io.File;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import si.quasara.simpos.client.android.core.activity.print.PrintInvoiceAction;
import si.quasara.simpos.client.android.data.order.Order;
import si.quasara.simpos.client.android.db.OrderEntityManager;
import si.quasara.simpos.lite.Start;
import si.quasara.simpos.client.android.Fixture;

@RunWith(RobolectricTestRunner.class)
public class ReportsFragmentTest {

	/**
	 * Suffix of each exported file name in these tests; the part before it names the report.
	 */
	private static final String INTERVAL = "01_01_1900_00_00_01_01_2500_23_59.txt";

	private File storage;
	private Start app;

	@Before
	public void setUp() throws Exception {
		Fixture.sales(Fixture.setUpManager(false));
		storage = Start.removableStorage();
		app = Fixture.manager();
		app.step("tap Poročila");
	}

	@After
	public void tearDown() throws Exception {
		Fixture.delete(storage);
	}

	/** Shows the report, then exports it to the USB stick, and gives the file's content. */
	private String displayAndExport(final String button, final String file) throws Exception {
		app.step("tap " + button);
		app.step("dialog Prikaži");
		final String displayed = Fixture.displayed(app);
		app.step("tap " + button);
		app.step("dialog Izvozi");
		app.step("dialog Da");
		final Map<String, String> files = Fixture.exported(storage);
		assertEquals(1, files.size());
		// Files are keyed by their path under statistika, e.g. "statistika/povzetek_prometa_"
		// followed by INTERVAL.
		final String exported = files.get("statistika/" + file + INTERVAL);
		// The shown text doubles as the assertion message, so a failure shows what was on screen.
		assertTrue(displayed, displayed.contains(exported));
		return exported;
	}

	/** A date picker open while the screen turns closes, as its choice would go nowhere. */
	@Test
	public void datePickerClosesWhenTheScreenTurns() {
		((ViewGroup) app.find("reports_date_interval_chooser")).getChildAt(0).performClick();
		// Settling lets the click open the picker before the check.
		app.settle();
		assertTrue(ShadowDialog.getLatestDialog() instanceof DatePickerDialog);
		// Recreating the activity stands for a screen rotation; the picker must not still be
		// showing afterwards.
		app.top().recreate();
		app.settle();
		final Dialog dialog = ShadowDialog.getLatestDialog();
		assertFalse(dialog instanceof DatePickerDialog && dialog.isShowing());
	}

	@Test
	public void reportByProducts() throws Exception {
		final String report = displayAndExport("report_by_products_button", "prodaja_po_izdelkih_");
		// (?s) lets .* cross lines; the fixture invoices sell 1 and then 2 coffees at 1,50, so the
		// line reads 3 pieces for 4,50, and the total matches it.
		assertTrue(report, report.matches("(?s).*\nKava +3 +4,50\n.*\nSkupaj +4,50\n.*"));
	}

	@Test
	public void reportByUsers() throws Exception {
		final String report = displayAndExport("report_by_users_button", "prodaja_po_uporabnikih_");
		// The single user line carries the whole 4,50, the same as the total.
		assertTrue(report, report.matches("(?s).*\nAna +4,50\n.*\nSkupaj +4,50\n.*"));
	}

	@Test
	public void revenueSummary() throws Exception {
		final String report = displayAndExport("revenue_summary_button", "povzetek_prometa_");
		// The summary runs from invoice PP1-B1-1 to PP1-B1-2: 1,50 plus 3,00 gives 4,50 EUR, all
		// of it paid in cash.
		assertTrue(report, report.matches("(?s)Bar Lipa\n.*\nOd računa +PP1-B1-1\nDo računa +PP1-B1-2\n.*\nSkupaj +4,50 EUR\n.*\nGotovina +4,50 EUR\n.*\nAna +4,50 EUR\n.*"));
	}

	@Test
	public void allInvoicesOfThePeriod() throws Exception {
		final String report = displayAndExport("print_all_invoices_button", "vsi_racuni_");
		assertTrue(report, report.matches("(?s).*RAČUN PP1-B1-1\n.*ZA PLAČILO: +1,50 EUR.*RAČUN PP1-B1-2\n.*2 x 1,50 +3,00\n.*ZA PLAČILO: +3,00 EUR.*"));
	}

	@Test
	public void invoicePrintEvents() throws Exception {
		final Order first = new OrderEntityManager(Fixture.context()).findAll().get(0);
		// Prints the first invoice once, so the print events report holds one line with its
		// number, date and time.
		new PrintInvoiceAction(Fixture.context(), first, true).execute();
		final String report = displayAndExport("invoice_print_events_report_button", "izpisi_racunov_");
		// The pattern ends the report right after that line, allowing only trailing whitespace, so
		// no other print event may appear.
		assertTrue(report, report.matches("(?s).*\n" + first.getClosingDocumentNumber().toFormattedString() + " +\\d\\d\\.\\d\\d\\.\\d{4} [\\d:]{8}\n\\s*"));
	}
}
