package si.quasara.simpos.client.android.lite.activity;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Locale;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import si.quasara.android.commons.data.Country;
import si.quasara.android.commons.data.Money;
import si.quasara.android.commons.data.Price;
import si.quasara.android.commons.db.EntityCache;
import si.quasara.android.commons.db.EntityCacheProvider;
import si.quasara.simpos.client.android.core.FiscalisationManagerFactory;
import si.quasara.simpos.client.android.core.LoginManager;
import si.quasara.simpos.client.android.core.OrderHelper;
import si.quasara.simpos.client.android.core.OrderHelperActionCallback;
import si.quasara.simpos.client.android.core.SloFiscalisationManager;
import si.quasara.simpos.client.android.data.GeographicAddress;
import si.quasara.simpos.client.android.data.Party;
import si.quasara.simpos.client.android.data.PartyRole;
import si.quasara.simpos.client.android.data.PosSettings;
import si.quasara.simpos.client.android.data.SalesCounterManager;
import si.quasara.simpos.client.android.data.SalesIntervalManager;
import si.quasara.simpos.client.android.data.SloTaxRateManager;
import si.quasara.simpos.client.android.data.Vendor;
import si.quasara.simpos.client.android.data.order.Line;
import si.quasara.simpos.client.android.data.order.Order;
import si.quasara.simpos.client.android.data.product.Product;
import si.quasara.simpos.client.android.data.product.ProductGroup;
import si.quasara.simpos.client.android.db.PartyEntityManager;
import si.quasara.simpos.client.android.db.PaymentMethodEntityManager;
import si.quasara.simpos.client.android.db.PosSettingsEntityManager;
import si.quasara.simpos.client.android.db.ProductEntityManager;
import si.quasara.simpos.client.android.db.ProductGroupEntityManager;
import si.quasara.simpos.client.android.db.SimposDatabaseHelper;
import si.quasara.simpos.client.android.db.VendorEntityManager;
import si.quasara.simpos.client.android.lite.activity.setup.InitialDataHelper;
import si.quasara.simpos.lite.Start;

/** Data the manager's jobs start from, made through the app's own entity managers and preferences, and the manager opened as the app does. */
public final class ManagerData {

	private ManagerData() {
	}

	public static Context context() {
		return RuntimeEnvironment.getApplication();
	}

	/** Vendor, POS settings, cash payment, a logged-in POS user with the settings right, setup done. */
	public static Party setUp(final boolean vatLiable) throws Exception {
		reset();
		final Context context = context();
		PreferenceManager.getDefaultSharedPreferences(context).edit()
			.putString("SETUP_WIZARD_STEP", "PRINTER_SETUP_WIZARD_STEP")
			.putBoolean("USE_PRODUCT_GROUPS", true)
			.putString("SIMPOS_ORG_UNIT_ID", "PP1")
			.putString("SIMPOS_WORKSTATION_ID", "B1")
			.commit();
		final Vendor vendor = new Vendor();
		vendor.setName("Bar Lipa d.o.o.");
		vendor.setTaxNumber("12345679");
		vendor.setIsVatLiable(vatLiable);
		final GeographicAddress address = new GeographicAddress();
		address.setAddressLine1("Lipova 1");
		address.setZipCode("1000");
		address.setCity("Ljubljana");
		address.setCountry(Country.DEFAULT);
		vendor.setGeographicAddress(address);
		new VendorEntityManager(context).save(vendor);
		final PosSettings settings = new PosSettings();
		settings.setPosReceiptHeader("Bar Lipa");
		settings.setPosReceiptFooter("Hvala");
		settings.setDefaultLocale(new Locale("sl", "SI"));
		settings.setCurrencyCode("EUR");
		new PosSettingsEntityManager(context).save(settings);
		new InitialDataHelper(context).createDataIfNecessary();
		final Party user = new Party();
		user.setName("Ana");
		user.addRole(PartyRole.EMPLOYEE);
		user.setPosUser(true);
		user.setPassword("1234");
		user.setVatId("12345679");
		user.getPosUserData().setCanModifyPosSettings(true);
		new PartyEntityManager(context).save(user);
		LoginManager.getInstance(context).login(user);
		return user;
	}

	/** A product group with one product. */
	public static Product product() {
		final ProductGroup group = new ProductGroup("Pijače", "napitki");
		new ProductGroupEntityManager(context()).save(group);
		final Product product = new Product("Kava", "espresso", group, new Price(new Money("1.50"), SloTaxRateManager.HI_VAT));
		new ProductEntityManager(context()).save(product);
		return product;
	}

	/**
	 * A product, a customer, and two cash invoices (1 and 2 coffees) sold by the user in an open sales interval.
	 * The vendor must not be VAT liable: it is switched off FURS as the service menu does (FURS is not at hand here).
	 */
	public static Product sales(final Party user) {
		final Context context = context();
		((SloFiscalisationManager) FiscalisationManagerFactory.getFiscalisationManager()).switchFiscalisationExclusion(context);
		final Product product = product();
		final Party customer = new Party();
		customer.setName("Lipa d.d.");
		customer.addRole(PartyRole.CUSTOMER);
		customer.setVatId("SI12345679");
		new PartyEntityManager(context).save(customer);
		SalesIntervalManager.beginNew(context);
		for (int count = 1; count <= 2; count++) {
			final Order order = new Order();
			order.setSalesAgent(user);
			for (int i = 0; i < count; i++) {
				order.addOrderLine(new Line(product, context));
			}
			OrderHelper.addPayment(order, new PaymentMethodEntityManager(context).getCashPaymentMethod(), order.getGrossTotal());
			OrderHelper.checkoutOrder(context, order, new OrderHelperActionCallback() {
				@Override
				public void onSucceeded(final Order order) {
				}

				@Override
				public void onError(final Order order, final String message) {
					throw new AssertionError(message);
				}
			});
		}
		return product;
	}

	/** Opens the app and, from the order editor's menu, the manager. */
	public static Start manager() {
		final Start app = new Start();
		app.launch();
		app.step("menu manager_menu_item");
		return app;
	}

	/** The text the HTML display printer shows on the screen. */
	public static String displayed(final Start app) {
		final WebView view = find(app.top().getWindow().getDecorView(), WebView.class);
		return shadowOf(view).getLastLoadDataWithBaseURL().data;
	}

	/** The files exported to the removable storage, with their content. */
	public static Map<String, String> exported(final File storage) throws IOException {
		try (Stream<java.nio.file.Path> files = Files.walk(storage.toPath())) {
			return files.filter(Files::isRegularFile).collect(Collectors.toMap(f -> storage.toPath().relativize(f).toString(), f -> {
				try {
					return new String(Files.readAllBytes(f), StandardCharsets.UTF_8);
				} catch (final IOException e) {
					throw new IllegalStateException(e);
				}
			}));
		}
	}

	/** The message of the open dialog. */
	public static String message() {
		return ((android.widget.TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
	}

	/** Types into the edit field of the open dialog. */
	public static void typeInDialog(final String text) {
		find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), android.widget.EditText.class).setText(text);
	}

	private static <V extends View> V find(final View view, final Class<V> type) {
		if (type.isInstance(view)) {
			return type.cast(view);
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			final V found = find(((ViewGroup) view).getChildAt(i), type);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** Deletes a folder made for a test with what is in it. */
	public static void delete(final File folder) throws IOException {
		try (Stream<java.nio.file.Path> files = Files.walk(folder.toPath())) {
			for (final java.nio.file.Path path : files.sorted((a, b) -> b.compareTo(a)).collect(Collectors.toList())) {
				Files.delete(path);
			}
		}
	}

	/** Robolectric keeps static fields between tests: the app's singletons and caches start afresh. */
	@SuppressWarnings("unchecked")
	public static void reset() throws Exception {
		Field instance = SimposDatabaseHelper.class.getDeclaredField("instance");
		instance.setAccessible(true);
		if (instance.get(null) != null) {
			((SimposDatabaseHelper) instance.get(null)).close();
		}
		for (final Class<?> singleton : new Class<?>[] {LoginManager.class, SalesCounterManager.class}) {
			instance = singleton.getDeclaredField("instance");
			instance.setAccessible(true);
			instance.set(null, null);
		}
		SalesIntervalManager.reset();
		final Field caches = EntityCacheProvider.class.getDeclaredField("cashes");
		caches.setAccessible(true);
		for (final EntityCache<?> cache : ((Map<Class<?>, EntityCache<?>>) caches.get(null)).values()) {
			cache.invalidate();
		}
	}
}
