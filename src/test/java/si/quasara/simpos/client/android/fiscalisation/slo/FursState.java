package si.quasara.simpos.client.android.fiscalisation.slo;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.preference.PreferenceManager;
import android.widget.AdapterView;

import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Locale;
import java.util.Map;

import si.quasara.android.commons.data.Country;
import si.quasara.android.commons.data.Money;
import si.quasara.android.commons.data.Price;
import si.quasara.android.commons.db.EntityCacheProvider;
import si.quasara.simpos.client.android.VendorProvider;
import si.quasara.simpos.client.android.core.LoginManager;
import si.quasara.simpos.client.android.core.activity.LastInvoiceAmountHolder;
import si.quasara.simpos.client.android.data.GeographicAddress;
import si.quasara.simpos.client.android.data.Party;
import si.quasara.simpos.client.android.data.PartyRole;
import si.quasara.simpos.client.android.data.PosSettings;
import si.quasara.simpos.client.android.data.SalesCounterManager;
import si.quasara.simpos.client.android.data.SalesIntervalManager;
import si.quasara.simpos.client.android.data.SloTaxRateManager;
import si.quasara.simpos.client.android.data.Vendor;
import si.quasara.simpos.client.android.data.numbering.FiscalisationIdsProvider;
import si.quasara.simpos.client.android.data.product.Product;
import si.quasara.simpos.client.android.db.PartyEntityManager;
import si.quasara.simpos.client.android.db.PosSettingsEntityManager;
import si.quasara.simpos.client.android.db.ProductEntityManager;
import si.quasara.simpos.client.android.db.SimposDatabaseHelper;
import si.quasara.simpos.client.android.db.VendorEntityManager;
import si.quasara.simpos.client.android.fiscalisation.CertificateManager;
import si.quasara.simpos.client.android.lite.activity.setup.InitialDataHelper;
import si.quasara.simpos.lite.Start;

/**
 * The states the FURS tests begin in, written through the app's own entity managers: a set-up vendor
 * (tax number 12345679, premise PP1, device B1) with a logged-in user and two products, and behind the
 * licence check, its certificate installed and its premise registered at the FURS stand-in.
 */
public final class FursState {

	public static final String TAX_NUMBER = "12345679";
	public static final File CERTIFICATE = new File("stubs/certs/" + TAX_NUMBER + ".p12");
	public static final String PASSWORD = "test1234";

	public static Context setUp(final boolean vatLiable) throws ReflectiveOperationException {
		final Context context = RuntimeEnvironment.getApplication();
		// Robolectric keeps static fields between tests: the app's singletons and caches start afresh, as in a new process.
		SimposDatabaseHelper.getInstance(context).close();
		SalesIntervalManager.reset();
		CertificateManager.invalidate();
		SigningHelper.invalidate();
		for (final Class<?> type : new Class<?>[] {LoginManager.class, SalesCounterManager.class, LastInvoiceAmountHolder.class}) {
			final Field instance = type.getDeclaredField("instance");
			instance.setAccessible(true);
			instance.set(null, null);
		}
		final Field caches = EntityCacheProvider.class.getDeclaredField("cashes");
		caches.setAccessible(true);
		((Map<?, ?>) caches.get(null)).clear();
		FursServer.PREMISES.clear();
		new InitialDataHelper(context).createDataIfNecessary();
		final Vendor vendor = new Vendor();
		vendor.setName("Testno podjetje d.o.o.");
		vendor.setTaxNumber("SI" + TAX_NUMBER);
		vendor.setIsVatLiable(vatLiable);
		vendor.setGeographicAddress(new GeographicAddress("Trubarjeva 5", "", "1000", "Ljubljana", "Ljubljana", Country.SLOVENIA));
		new VendorEntityManager(context).save(vendor);
		new FiscalisationIdsProvider(context).updateIds("PP1", "B1");
		final PosSettings settings = new PosSettings();
		settings.setDefaultLocale(new Locale("sl", "SI"));
		settings.setCurrencyCode("EUR");
		settings.setPosReceiptHeader("Testno podjetje d.o.o., ID za DDV: SI" + TAX_NUMBER);
		new PosSettingsEntityManager(context).save(settings);
		PreferenceManager.getDefaultSharedPreferences(context).edit().putString("SETUP_WIZARD_STEP", "PRINTER_SETUP_WIZARD_STEP").commit();
		final Party user = new Party();
		user.addRole(PartyRole.EMPLOYEE);
		user.setPosUser(true);
		user.getPosUserData().setCanModifyPosSettings(true);
		user.setName("Ana");
		user.setVatId("87654326");
		user.setPassword("1234");
		new PartyEntityManager(context).save(user);
		LoginManager.getInstance(context).login(user);
		new ProductEntityManager(context).save(new Product("Kava", "", null, new Price(new Money("1.50"), SloTaxRateManager.LO_VAT)));
		new ProductEntityManager(context).save(new Product("Sok", "", null, new Price(new Money("3.00"), SloTaxRateManager.HI_VAT)));
		// the user allowed the app to use external storage (USB sticks) before
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		return context;
	}

	/** The certificate installed, the premise registered at FURS (the vendor flag and the stand-in's record), the stand-in up. */
	public static void registered(final Context context) throws Exception {
		CertificateManager.getInstance(context).update(CERTIFICATE, PASSWORD);
		final Vendor vendor = VendorProvider.getVendor(context);
		vendor.setRegisteredToFurs(true);
		new VendorEntityManager(context).save(vendor);
		FursServer.PREMISES.add(TAX_NUMBER + "/PP1");
		FursServer.start();
	}

	/** From the order editor to the manager's About page, then into the service menu with the password given. */
	public static void serviceMenu(final Start app, final String password) {
		app.step("menu manager_menu_item");
		app.step("tap O programu");
		serviceMenuAgain(app, password);
	}

	/** From the About page into the service menu. */
	public static void serviceMenuAgain(final Start app, final String password) {
		app.step("tap service_menu_button");
		app.step("type - " + password);
		app.step("dialog V redu");
	}

	/** In the order editor: begins the sales, taps each product once, then pays in cash. */
	public static void sell(final Start app) {
		app.step("menu begin_sales_item");
		final AdapterView<?> grid = (AdapterView<?>) app.find("products_grid_fragment");
		for (int i = 0; i < grid.getCount(); i++) {
			grid.performItemClick(grid.getChildAt(i), i, grid.getItemIdAtPosition(i));
		}
		app.step("tap checkout_cash_button");
	}
}
