/*
 * Robolectric tests of the settings screen opened from the order editor's menu. Each test plays
 * steps through Start and then checks both the stored preference keys and what the app builds from
 * them: the grid button size provider, the printer from PrinterFactory, and editor menu items.
 * Fixture.setUpTill prepares the data before each test.
 */
package si.quasara.simpos.lite.activity.preferences;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;

import si.quasara.simpos.client.android.Fixture;
import si.quasara.android.commons.gui.PosGridButtonSizeProviderContainer;
import si.quasara.android.commons.preference.GridButtonSize;
import si.quasara.android.commons.printer.PrinterFactory;
import si.quasara.android.commons.printer.bluetooth.BlueToothPrinter;
import si.quasara.android.commons.printer.ethernet.EthernetPrinter;
import si.quasara.simpos.lite.R;
import si.quasara.simpos.lite.Start;
import si.quasara.simpos.lite.activity.LiteOrderEditPortraitActivity;

/** Job 32: the settings screen from the order editor's menu, each setting stored under the key the app reads. */
@RunWith(RobolectricTestRunner.class)
public class AppPreferencesActivityTest {

	private final Context context = RuntimeEnvironment.getApplication();
	private final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
	private final Start app = new Start();

	@Before
	public void setUp() throws Exception {
		Fixture.setUpTill();
	}

	private void steps(final String... steps) {
		for (final String step : steps) {
			app.step(step);
		}
	}

	/** The portrait editor's menu as its menu key would show it. */
	private boolean menuShows(final int id) {
		// RoboMenu serves as the options menu. It is created and then prepared, so visibility set
		// while preparing is counted.
		final Menu menu = new RoboMenu(app.top());
		app.top().onCreateOptionsMenu(menu);
		app.top().onPrepareOptionsMenu(menu);
		return menu.findItem(id).isVisible();
	}

	@Test
	public void generalSettingsTakeEffect() {
		app.launch();
		steps("menu settings_item", "tap Splošno", "tap Velikost gumbov", "dialog SMALL", "tap Pokončni način", "tap Skupine izdelkov");
		assertEquals(GridButtonSize.SMALL, PosGridButtonSizeProviderContainer.getProvider().getPosGridButtonSize());
		assertTrue(preferences.getBoolean("PORTRAIT_MODE", false) && preferences.getBoolean("USE_PRODUCT_GROUPS", false));

		// Two backs leave the settings screens; the editor reopens in portrait, and its manager
		// menu now shows the product groups button.
		steps("back", "back");
		assertTrue(app.top() instanceof LiteOrderEditPortraitActivity);
		app.step("menu manager_menu_item");
		assertEquals(View.VISIBLE, app.find("product_groups_menu_button").getVisibility());
	}

	@Test
	@Config(qualifiers = "h800dp") // a screen that shows the whole list
	public void printerSettingsChooseThePrinter() throws Exception {
		Fixture.pair("BT Tiskalnik");
		app.launch();
		steps("menu settings_item", "tap Tiskalnik", "tap Uporabi tiskalnik", "tap Model tiskalnika", "dialog Generic bluetooth printer",
			"tap Bluetooth tiskalnik", "dialog BT Tiskalnik");
		assertEquals("BT Tiskalnik - Generic bluetooth printer", ((BlueToothPrinter) PrinterFactory.getPrinter(context)).getName());

		// Switching to Ethernet stores an empty printer model, so a model is picked again for the
		// new connection.
		steps("tap Vrsta povezave", "dialog ETHERNET");
		assertEquals("", preferences.getString("PRINTER_MODEL", null));
		steps("tap Model tiskalnika", "dialog Generic draft printer", "tap Naslov IP");
		((EditText) ShadowDialog.getLatestDialog().findViewById(android.R.id.edit)).setText("127.0.0.1");
		// The IP is set straight on the preference dialog's edit field and then confirmed with the
		// platform's OK label.
		steps("dialog " + context.getString(android.R.string.ok), "tap Denarni predal", "dialog BEFORE_RECEIPT_PRINTED");
		assertTrue(PrinterFactory.getPrinter(context) instanceof EthernetPrinter);
		assertEquals("127.0.0.1", preferences.getString("PRINTER_IP", null));
		assertEquals("BEFORE_RECEIPT_PRINTED", preferences.getString("CASHBOX_USAGE", null));
	}

	/** Job 25 too: on the JePower A762 the device settings turn on the cash drawer of the editor's menu. */
	@Test
	public void a762CashboxSettingShowsTheCashDrawer() {
		// The build model and ID are set before launch, so the app sees this device from its
		// start.
		ShadowBuild.setModel("363LB POS v1");
		ShadowBuild.setId("JRO03H");
		app.launch();
		assertFalse(menuShows(R.id.open_cashbox_item));
		steps("menu settings_item", "tap Naprava", "tap Denarni predal", "dialog MANUAL", "back", "back");
		assertEquals("MANUAL", preferences.getString("CASHBOX_USAGE", null));
		assertTrue(menuShows(R.id.open_cashbox_item));
		// Opening the cash drawer from the menu must complete without an exception.
		app.step("menu open_cashbox_item");
	}
}
