/*
 * Each test runs export first. It plugs the stick, sets the preference that chooses the writer
 * version, makes one fiscalised invoice, then two more after a start time just past the first. It
 * runs Zdavp2FExportFileActivity over that interval and waits for the finish dialog. The checks
 * then read the Windows-1250 files in the stick's FURS_IZVOZ folder named after today's date: the
 * header and item files must hold a header row plus the two interval invoices, and the meta files
 * must agree. The stick field carries the folder from export to the checks.
 */
package si.quasara.simpos.client.android.lite.durs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;

import java.io.File;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import si.quasara.android.commons.datetime.Date;
import si.quasara.android.commons.datetime.DateTimeInterval;
import si.quasara.android.commons.datetime.Timestamp;
import si.quasara.simpos.client.android.core.Mediator;
import si.quasara.simpos.client.android.data.order.Order;
import si.quasara.simpos.client.android.Fixture;
import si.quasara.simpos.client.android.lite.TaxAdministrationExportActivity;

/** Job 43: the Zdavp2f export of a date interval to the USB stick, by either writer version. */
@RunWith(RobolectricTestRunner.class)
public class Zdavp2FExportFileActivityTest {

	/**
	 * Set by export and read by the checks, so export must run first in each test.
	 */
	private File stick;

	@After
	public void unplug() throws Exception {
		Fixture.unplug();
	}

	@Test
	public void firstVersionCarriesTheInvoicesOfTheInterval() throws Exception {
		final List<Order> invoices = export(false);
		// first version: the invoice number whole, as PP1-BL1-1
		assertRows(invoices.get(0).getNumber() + ";", invoices.get(1).getNumber() + ";");
	}

	@Test
	public void july2016VersionCarriesTheInvoicesOfTheInterval() throws Exception {
		final List<Order> invoices = export(true);
		// July 2016 version: the number in its premise, device and sequence columns, as PP1;BL1;1
		assertRows(invoices.get(0).getNumber().replace('-', ';') + ";", invoices.get(1).getNumber().replace('-', ';') + ";");
	}

	@Test
	public void firstVersionRowsHaveTheColumnsOfTheHeader() throws Exception {
		export(false);
		final List<String> headers = read(new File(stick, "FURS_IZVOZ_" + new Date().toString().replace('.', '_')), "IZPIS RACUNI GLAVE.TXT");
		// The -1 limit keeps trailing empty fields, so "a;b;" splits into 3 parts, not 2, and an
		// empty last column still counts.
		assertEquals(headers.get(0).split(";", -1).length, headers.get(1).split(";", -1).length);
	}

	/** Two invoices in the interval and one before it, exported by the writers the preference chooses. */
	private List<Order> export(final boolean july2016Version) throws Exception {
		final Context context = RuntimeEnvironment.getApplication();
		stick = Fixture.setUpWithUsbStick(context);
		// commit is synchronous, so the activity built later reads the chosen version.
		PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(Mediator.USE_NEW_ZDAVP2F_EXPORT, july2016Version).commit();
		final Order before = Fixture.fiscalisedInvoice(context, "Sok", "2.50");
		// The interval starts 1 ms after the first invoice closed, so that invoice falls just
		// outside it.
		final Timestamp from = new Timestamp(new java.util.Date(before.getClosingTimestamp().toJavaDate().getTime() + 1));
		// The short pause makes the next invoices close after the interval's start.
		Thread.sleep(5);
		final List<Order> invoices = List.of(Fixture.fiscalisedInvoice(context, "Kava", "1.50"), Fixture.fiscalisedInvoice(context, "Čaj", "2.00"));

		Robolectric.buildActivity(Zdavp2FExportFileActivity.class, new Intent(context, Zdavp2FExportFileActivity.class)
			.putExtra(TaxAdministrationExportActivity.DATE_INTERVAL_PARAM_NAME, new DateTimeInterval(from, new Timestamp().addMinutes(1)))).setup();
		Fixture.confirm();
		Fixture.awaitDialog("Izvoz je končan.");
		return invoices;
	}

	private void assertRows(final String first, final String second) throws Exception {
		// The folder name is today's date string with its dots turned into underscores.
		final File folder = new File(stick, "FURS_IZVOZ_" + new Date().toString().replace('.', '_'));
		final List<String> headers = read(folder, "IZPIS RACUNI GLAVE.TXT");
		final List<String> lines = read(folder, "IZPIS RACUNI POSTAVKE.TXT");
		// Three rows are the header and the two interval invoices; the earlier invoice must be
		// absent.
		assertEquals(3, headers.size());
		// Amounts are written with a decimal comma; the row is passed as the failure message so a
		// mismatch shows its content.
		assertTrue(headers.get(1), headers.get(1).contains(first) && headers.get(1).contains("1,50"));
		assertTrue(headers.get(2), headers.get(2).contains(second) && headers.get(2).contains("2,00"));
		assertEquals(3, lines.size());
		assertTrue(lines.get(1), lines.get(1).contains(first) && lines.get(1).contains(";Kava;"));
		assertTrue(lines.get(2), lines.get(2).contains(second) && lines.get(2).contains(";Čaj;"));
		// The meta file counts 2 rows, so the header row is not counted.
		assertTrue(read(folder, "IZPIS RACUNI GLAVE META PODATKI.TXT").contains("Število vrstic v datoteki: 2"));
		// The item meta file must repeat both data rows of the item file.
		assertTrue(read(folder, "IZPIS RACUNI POSTAVKE META PODATKI.TXT").containsAll(lines.subList(1, 3)));
	}

	/** A file of the export, read in the encoding the writers set. */
	private static List<String> read(final File folder, final String name) throws Exception {
		// Windows-1250 matches the writers' encoding, so letters such as Č compare correctly.
		return Files.readAllLines(new File(folder, name).toPath(), Charset.forName("windows-1250"));
	}
}
