/*
 * Opens the sales intervals list of the manager app over the fixture sales, expects one interval,
 * and shows its Z report. The report must run from PP1-B1-1 to PP1-B1-2 and total 4,50 EUR, that
 * is 1,50 + 3,00, all in cash.
 */
package si.quasara.simpos.client.android.core.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import si.quasara.simpos.client.android.Fixture;
import si.quasara.simpos.lite.Start;

@RunWith(RobolectricTestRunner.class)
public class SalesIntervalsFragmentTest {

	@Test
	public void intervalIsListedWithItsZReport() throws Exception {
		Fixture.sales(Fixture.setUpManager(false));
		final Start app = Fixture.manager();
		app.step("tap Zaključki prodaje");
		app.step("tap search_sales_intervals_button");
		assertEquals(1, ((ListView) app.top().findViewById(android.R.id.list)).getCount());

		app.step("tap print_z_report_button");
		app.step("dialog Prikaži");
		final String report = Fixture.displayed(app);
		assertTrue(report, report.matches("(?s).*Od računa +PP1-B1-1\nDo računa +PP1-B1-2\n.*Skupaj +4,50 EUR\n.*Gotovina +4,50 EUR\n.*"));
	}
}
