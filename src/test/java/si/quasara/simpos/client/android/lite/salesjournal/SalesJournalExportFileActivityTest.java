/*
 * Runs the sales journal export under Robolectric against a saved invoice, then reads the CSV back
 * in windows-1250 to check its rows. The first test saves a two-line invoice made by Fixture and
 * checks the row count, a line row and the exact invoice row. The second test builds an order by
 * hand with two cash payments and checks that the invoice row shows their sum.
 */
package si.quasara.simpos.client.android.lite.salesjournal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import java.io.File;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import si.quasara.android.commons.data.Money;
import si.quasara.simpos.client.android.Fixture;
import si.quasara.simpos.client.android.core.LoginManager;
import si.quasara.simpos.client.android.data.SalesIntervalManager;
import si.quasara.simpos.client.android.data.SloTaxRateManager;
import si.quasara.simpos.client.android.data.order.ClosingDocumentType;
import si.quasara.simpos.client.android.data.order.Line;
import si.quasara.simpos.client.android.data.order.Order;
import si.quasara.simpos.client.android.data.payment.Payment;
import si.quasara.simpos.client.android.db.OrderEntityManager;
import si.quasara.simpos.client.android.db.PaymentMethodEntityManager;

/** Job 44: the sales journal lists each invoice line and the invoice with its payments. */
@RunWith(RobolectricTestRunner.class)
public class SalesJournalExportFileActivityTest {

	/**
	 * JUnit gives each test a new, empty folder and deletes it afterwards, so the journal read
	 * back holds only this test's output.
	 */
	@Rule
	public TemporaryFolder storage = new TemporaryFolder();

	@Test
	public void writesLinesAndInvoiceSummary() throws Exception {
		Fixture.setUp(RuntimeEnvironment.getApplication());
		final Order order = Fixture.invoice(RuntimeEnvironment.getApplication(),
			Fixture.product(RuntimeEnvironment.getApplication(), "Melange", "3.60", SloTaxRateManager.HI_VAT),
			Fixture.product(RuntimeEnvironment.getApplication(), "Sacher", "4.90", SloTaxRateManager.HI_VAT));
		new OrderEntityManager(RuntimeEnvironment.getApplication()).save(order);
		final SalesJournalExportFileActivity activity = Robolectric.setupActivity(SalesJournalExportFileActivity.class);

		activity.writeData(storage.getRoot());

		final List<String> rows = Files.readAllLines(new File(storage.getRoot(), "finanz_journal.csv").toPath(), Charset.forName("windows-1250"));
		// With two lines the file is expected to hold four rows, and index 1 is the invoice row
		// checked exactly below.
		assertEquals(4, rows.size());
		assertTrue(rows.get(0), rows.get(0).endsWith(";Gotovina"));
		// The joined rows are the failure message, so a miss shows the whole file; the price 3.60
		// is expected with a decimal comma, as 3,60.
		assertTrue(String.join("\n", rows), rows.stream().anyMatch(row -> row.contains("Melange") && row.contains("3,60") && row.contains("Verkauf")));
		// The expected time is built from the order's own closing timestamp, to the minute, so the
		// check does not depend on when the test runs.
		final String time = new SimpleDateFormat("dd.MM.yyyy HH:mm").format(order.getClosingTimestamp().toJavaDate());
		// The empty fields between semicolons keep the column positions; the total 8,50 € is 3.60
		// + 4.90.
		assertEquals(time + ";" + order.getNumber() + ";Račun;;;;;;" + order.getClosingDocumentNumber().toFormattedString() + ";;;Ana;8,50 €", rows.get(1));
	}

	@Test
	public void addsUpTwoPaymentsOfOneMethod() throws Exception {
		final Context context = RuntimeEnvironment.getApplication();
		Fixture.setUp(context);
		// The order is built by hand rather than through Fixture.invoice, so it can take two
		// payments of one method.
		final Order order = new Order();
		order.setSalesAgent(LoginManager.getInstance(context).getLoggedInParty());
		order.addOrderLine(new Line(Fixture.product(context, "Melange", "3.60", SloTaxRateManager.HI_VAT), null));
		// Both payments use the cash method: 2.00 + 1.60 = 3.60, the price of the single line.
		order.addPayment(new Payment(new PaymentMethodEntityManager(context).getCashPaymentMethod(), new Money("2.00")));
		order.addPayment(new Payment(new PaymentMethodEntityManager(context).getCashPaymentMethod(), new Money("1.60")));
		// The order is closed as an invoice with the next invoice closing number and the current
		// sales interval before it is saved.
		order.close(context, ClosingDocumentType.INVOICE, new OrderEntityManager(context).getClosingNumber(ClosingDocumentType.INVOICE, context),
			SalesIntervalManager.getCurrent(context));
		new OrderEntityManager(context).save(order);

		Robolectric.setupActivity(SalesJournalExportFileActivity.class).writeData(storage.getRoot());

		final List<String> rows = Files.readAllLines(new File(storage.getRoot(), "finanz_journal.csv").toPath(), Charset.forName("windows-1250"));
		// One amount, 3,60 €, is expected at the end of the invoice row, so the two cash payments
		// are added up and not listed separately.
		assertTrue(String.join("\n", rows), rows.get(1).endsWith(";Ana;3,60 €"));
	}
}
