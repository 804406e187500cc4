/*
 * Drives a coffee sale in the app under Robolectric with faked device models and checks the
 * customer display's log. Each test sets the model before sellCoffee, whose printer setup and
 * launch then see it.
 */
package si.quasara.android.commons.customerdisplay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowLog;

import si.quasara.android.commons.DeviceHelper;
import si.quasara.simpos.client.android.Fixture;
import si.quasara.simpos.lite.Start;

/** Job 70: each new order line goes to the device's customer display, which is not attached here. */
@RunWith(RobolectricTestRunner.class)
public class CustomerDisplayHelperTest {

	private final Start app = new Start();

	@Before
	public void setUp() throws Exception {
		Fixture.setUpTill();
	}

	private void sellCoffee() {
		DeviceHelper.setupDevicePrinterIfNecessary(RuntimeEnvironment.getApplication()); // as the app's start on such a device
		app.launch();
		app.step("tap Dodaj postavko");
		app.step("tap Kava\n1,20 €");
		assertEquals("1,20 €", ((TextView) app.find("order_total_text")).getText().toString());
	}

	@Test
	public void jePowerT508DisplayIsLoggedWhenAbsent() {
		// The model and build id are set first so device detection sees them; the test then
		// expects the failed-open message and the price, written 1.20 with a dot, in the
		// CustomerDisplay log.
		ShadowBuild.setModel("363LB POS v1");
		ShadowBuild.setId("JDQ39");
		sellCoffee();
		assertTrue(ShadowLog.getLogsForTag("CustomerDisplay").stream().anyMatch(log -> log.msg.equals("Customer display can't be opened")));
		assertTrue(ShadowLog.getLogsForTag("CustomerDisplay").stream().anyMatch(log -> log.msg.equals("1.20")));
	}

	@Test
	public void chd6800SaleGoesOnWithoutItsDisplay() {
		// Passes once the sale completes, as sellCoffee asserts the total; nothing is checked in
		// the log for this model.
		ShadowBuild.setModel("CHD6800");
		sellCoffee();
	}
}
