package si.quasara.simpos.client.android.core.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import si.quasara.simpos.client.android.lite.activity.ManagerData;
import si.quasara.simpos.lite.Start;

@RunWith(RobolectricTestRunner.class)
public class SalesIntervalsFragmentTest {

	@Test
	public void intervalIsListedWithItsZReport() throws Exception {
		ManagerData.sales(ManagerData.setUp(false));
		final Start app = ManagerData.manager();
		app.step("tap Zaključki prodaje");
		app.step("tap search_sales_intervals_button");
		assertEquals(1, ((ListView) app.top().findViewById(android.R.id.list)).getCount());

		app.step("tap print_z_report_button");
		app.step("dialog Prikaži");
		final String report = ManagerData.displayed(app);
		assertTrue(report, report.matches("(?s).*Od računa +PP1-B1-1\nDo računa +PP1-B1-2\n.*Skupaj +4,50 EUR\n.*Gotovina +4,50 EUR\n.*"));
	}
}
