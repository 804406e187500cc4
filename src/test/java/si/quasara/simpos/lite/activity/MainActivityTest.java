/*
 * Robolectric tests of a fresh install, from the launcher through the setup wizard and the first
 * user, plus the trial check. Each test starts from Fixture.reset. firstRun plays the
 * first-run.steps resource through Start, and the tests read the stored vendor, settings, payment
 * methods, groups, products and users through the entity managers and the default shared
 * preferences. One test declines the optional wizard steps instead of running the script, and one
 * backdates the installation so the launcher ends the trial.
 */
package si.quasara.simpos.lite.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static si.quasara.simpos.client.android.Fixture.assertMoney;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Date;
import java.util.List;
import java.util.TreeMap;
import java.util.TreeSet;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import si.quasara.simpos.client.android.core.LoginManager;
import si.quasara.simpos.client.android.data.Party;
import si.quasara.simpos.client.android.data.Vendor;
import si.quasara.simpos.client.android.data.payment.PaymentMethod;
import si.quasara.simpos.client.android.data.product.Product;
import si.quasara.simpos.client.android.data.product.ProductGroup;
import si.quasara.simpos.client.android.db.OrderEntityManager;
import si.quasara.simpos.client.android.db.PartyEntityManager;
import si.quasara.simpos.client.android.db.PaymentMethodEntityManager;
import si.quasara.simpos.client.android.db.PosSettingsEntityManager;
import si.quasara.simpos.client.android.db.ProductEntityManager;
import si.quasara.simpos.client.android.db.ProductGroupEntityManager;
import si.quasara.simpos.client.android.db.VendorEntityManager;
import si.quasara.simpos.client.android.lite.activity.LiteLoginActivity;
import si.quasara.simpos.client.android.lite.LicenceManager;
import si.quasara.simpos.lite.R;
import si.quasara.simpos.lite.Start;
import si.quasara.simpos.client.android.Fixture;

/** Jobs 1, 2, 6, 7 and 8: a fresh install from the launcher through the setup wizard and the first user to the order editor. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	private final Context context = RuntimeEnvironment.getApplication();
	private final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
	private final Start app = new Start();

	/** A fresh install: forgets the previous test's singletons and redoes the licence part of the application's start. */
	@Before
	public void install() {
		Fixture.reset();
	}

	/** Launches the app and takes the steps of first-run.steps. */
	private void firstRun() throws Exception {
		app.launch();
		// The script is read as UTF-8 because its steps carry accented letters.
		try (BufferedReader in = new BufferedReader(new InputStreamReader(getClass().getResourceAsStream("/first-run.steps"), StandardCharsets.UTF_8))) {
			for (String line; (line = in.readLine()) != null; ) {
				// Empty lines and lines starting with # are skipped, so the script can hold
				// comments and spacing; every other line is one step.
				if (!line.isEmpty() && !line.startsWith("#")) {
					app.step(line);
				}
			}
		}
	}

	@Test
	public void firstRunEndsInTheOrderEditorWithTheGroupsAndProducts() throws Exception {
		firstRun();

		final Vendor vendor = new VendorEntityManager(context).load();
		assertEquals("Kavarna Lipa d.o.o.", vendor.getName());
		assertEquals("12345679", vendor.getTaxNumber());
		assertEquals("Kavarna Lipa, Trg 1, Ljubljana", new PosSettingsEntityManager(context).load().getPosReceiptHeader());
		// Methods are keyed by name in a TreeMap, so the check does not depend on the order the
		// database returns them in.
		final TreeMap<String, PaymentMethod> methods = new TreeMap<>();
		for (final PaymentMethod method : new PaymentMethodEntityManager(context).findAll(false)) {
			methods.put(method.getName(), method);
		}
		assertEquals("[Bon, Gotovina, Nakazilo na TRR, Visa]", methods.keySet().toString());
		assertMoney("5.00", methods.get("Bon").getValue());
		assertEquals("PRINTER_SETUP_WIZARD_STEP", preferences.getString("SETUP_WIZARD_STEP", ""));
		// The default here is false, so the check passes only if true is stored.
		assertTrue(preferences.getBoolean("USE_PRODUCT_GROUPS", false));

		final TreeSet<String> groups = new TreeSet<>();
		for (final ProductGroup group : new ProductGroupEntityManager(context).findAll()) {
			groups.add(group.getName());
		}
		assertEquals("[Hrana, Pijače]", groups.toString());
		final TreeMap<String, String> products = new TreeMap<>();
		for (final Product product : new ProductEntityManager(context).findAll()) {
			// Each product maps to its group name and localized price, which uses a comma decimal.
			products.put(product.getName(), product.getGroup().getName() + " " + product.getPrice().getBaseGrossPrice().toLocalizedAmountString());
		}
		// String order puts Č after R, so the tea comes last.
		assertEquals("{Kava=Pijače 1,20, Rogljič=Hrana 1,80, Čaj=Pijače 1,50}", products.toString());

		// the empty user form was refused, the wrong PIN too
		final List<Party> users = new PartyEntityManager(context).findAllPosUsers();
		assertEquals(1, users.size());
		assertEquals("Ana Novak", users.get(0).getName());
		assertTrue(ShadowToast.showedToast(context.getString(R.string.authentication_failed)));
		assertEquals("Ana Novak", LoginManager.getInstance(context).getLoggedInParty().getName());

		// the group strip and the products of the chosen group (find fails on a missing view)
		assertTrue(app.top() instanceof LiteOrderEditActivity);
		for (final String text : new String[] {"Hrana", "Pijače", "Kava", "Čaj"}) {
			app.find(text);
		}
	}

	/** The first receipt of a fresh install, in the same session as the wizard, is numbered with the wizard's premise and device. */
	@Test
	public void firstReceiptIsNumberedWithPremiseAndDevice() throws Exception {
		firstRun();
		// Registration comes after the wizard and before the sale, so the first receipt carries
		// the wizard's PP1 and BL1 with number 1.
		Fixture.registerAtFurs(context);
		Fixture.sell(app);

		assertEquals("PP1-BL1-1", new OrderEntityManager(context).findAll().get(0).getClosingDocumentNumber().toFormattedString());
	}

	@Test
	public void declinedWizardStepsLeaveCashAndOneDefaultGroup() {
		app.launch();
		for (final String step : new String[] {"tap Začni", "dialog V redu", "tap cancel_entity_edit", // a cancelled step closes the wizard, the launcher opens it again
				"tap Začni", "dialog V redu", "type vendor_name_edit_text Kavarna Lipa d.o.o.", "type organization_unit_id_edit_text PP1",
				"type workstation_id_edit_text BL1", "tap save_entity", "dialog V redu", "type receipt_header_edit_text Kavarna Lipa", "tap save_entity",
				"dialog Ne", "dialog Ne", "dialog V redu", "type product_name_edit_text Kava", "type product_price_edit_text 1,20", "tap save_entity",
				"dialog Preskoči"}) {
			app.step(step);
		}
		// Declining the optional steps ends at login, with cash as the only payment method and the
		// one product placed in a default group.
		assertTrue(app.top() instanceof LiteLoginActivity);
		assertEquals("PRINTER_SETUP_WIZARD_STEP", preferences.getString("SETUP_WIZARD_STEP", ""));
		// The default here is true, so the check proves that false is stored, not just absent.
		assertFalse(preferences.getBoolean("USE_PRODUCT_GROUPS", true));
		final List<PaymentMethod> methods = new PaymentMethodEntityManager(context).findAll(false);
		assertEquals(1, methods.size());
		assertEquals("Gotovina", methods.get(0).getName());
		final List<Product> products = new ProductEntityManager(context).findAll();
		assertEquals(1, products.size());
		assertEquals("Osnovna skupina", products.get(0).getGroup().getName());
		assertEquals(1, new ProductGroupEntityManager(context).findAll().size());
	}

	@Test
	public void endedTrialStopsTheAppAtTheLauncher() {
		// Eight days back in milliseconds (8 × 24 × 60 × 60 × 1000 = 691,200,000) counts as past
		// the trial, so the launcher shows the end-of-trial dialog.
		preferences.edit().putLong(LicenceManager.INSTALLATION_DATE_KEY, new Date().getTime() - 8L * 24 * 60 * 60 * 1000).commit();
		app.launch();
		final Activity main = app.top();
		assertTrue(main instanceof MainActivity);
		assertEquals(context.getString(R.string.end_of_trial_message), String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()));
		// Declining the licence finishes the launcher.
		app.step("dialog Ne");
		assertTrue(main.isFinishing());
	}
}
