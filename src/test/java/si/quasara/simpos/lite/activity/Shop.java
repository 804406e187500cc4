package si.quasara.simpos.lite.activity;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.preference.PreferenceManager;

import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.nio.charset.Charset;
import java.util.List;
import java.util.Map;

import org.robolectric.RuntimeEnvironment;

import si.quasara.android.commons.data.Money;
import si.quasara.android.commons.data.Price;
import si.quasara.android.commons.data.TaxRate;
import si.quasara.android.commons.db.EntityCacheProvider;
import si.quasara.android.commons.printer.ethernet.EscPosPrinterStandIn;
import si.quasara.simpos.client.android.core.LocaleProvider;
import si.quasara.simpos.client.android.core.LoginManager;
import si.quasara.simpos.client.android.core.SloFiscalisationManager;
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
import si.quasara.simpos.client.android.data.order.ClosingDocumentType;
import si.quasara.simpos.client.android.data.order.Order;
import si.quasara.simpos.client.android.data.payment.PaymentMethod;
import si.quasara.simpos.client.android.data.product.Product;
import si.quasara.simpos.client.android.data.product.ProductGroup;
import si.quasara.simpos.client.android.db.OrderEntityManager;
import si.quasara.simpos.client.android.db.PartyEntityManager;
import si.quasara.simpos.client.android.db.PaymentMethodEntityManager;
import si.quasara.simpos.client.android.db.PosSettingsEntityManager;
import si.quasara.simpos.client.android.db.ProductEntityManager;
import si.quasara.simpos.client.android.db.ProductGroupEntityManager;
import si.quasara.simpos.client.android.db.SimposDatabaseHelper;
import si.quasara.simpos.client.android.db.VendorEntityManager;
import si.quasara.simpos.client.android.lite.AvailablePaymentMethods;
import si.quasara.simpos.client.android.lite.activity.setup.InitialDataHelper;

/**
 * Test data of a shop that has been through the setup wizard: a trial vendor with its premise and
 * device ids, excluded from fiscalisation while not VAT-liable (service menu) and then registered
 * for VAT (the trial's vendor edit), POS settings, two product groups with four products (one priced
 * at sale), a customer, the cash payment method and a logged-in cashier.
 */
public class Shop {

	public static Party cashier;

	public static void open() throws Exception {
		final Context context = RuntimeEnvironment.getApplication();
		reset();
		final Vendor vendor = new Vendor();
		vendor.setName("Trgovinica d.o.o.");
		vendor.setTaxNumber("SI10000001");
		final GeographicAddress address = new GeographicAddress();
		address.setAddressLine1("Glavna ulica 1");
		address.setZipCode("1000");
		address.setCity("Ljubljana");
		vendor.setGeographicAddress(address);
		new VendorEntityManager(context).save(vendor);
		new FiscalisationIdsProvider(context).updateIds("PP1", "BL1");
		((SloFiscalisationManager) SloFiscalisationManager.getInstance()).switchFiscalisationExclusion(context);
		vendor.setIsVatLiable(true);
		new VendorEntityManager(context).save(vendor);

		final PosSettings settings = new PosSettings();
		settings.setPosReceiptHeader("Trgovinica d.o.o.\nGlavna ulica 1, Ljubljana");
		settings.setPosReceiptFooter("Hvala za nakup!");
		settings.setCurrencyCode("EUR");
		settings.setDefaultLocale(LocaleProvider.getDefault().getLocale());
		new PosSettingsEntityManager(context).save(settings);
		new InitialDataHelper(context).createDataIfNecessary();

		final ProductGroup drinks = group(context, "Pijače");
		final ProductGroup food = group(context, "Hrana");
		product(context, "Kava", "1.20", SloTaxRateManager.LO_VAT, drinks, false);
		product(context, "Sok", "2.00", SloTaxRateManager.HI_VAT, drinks, false);
		product(context, "Sendvič", "3.50", SloTaxRateManager.LO_VAT, food, false);
		product(context, "Torta", "0", SloTaxRateManager.LO_VAT, food, true);

		final Party customer = new Party(null, "Kupec d.o.o.");
		customer.addRole(PartyRole.CUSTOMER);
		customer.setVatId("SI20000002");
		new PartyEntityManager(context).save(customer);

		cashier = new Party(null, "Ana");
		cashier.addRole(PartyRole.EMPLOYEE);
		cashier.setPosUser(true);
		cashier.getPosUserData().setCanModifyPosSettings(true);
		cashier.setPassword("1234");
		new PartyEntityManager(context).save(cashier);
		LoginManager.getInstance(context).login(cashier);

		PreferenceManager.getDefaultSharedPreferences(context).edit()
			.putString("SETUP_WIZARD_STEP", "PRINTER_SETUP_WIZARD_STEP")
			.putBoolean("USE_PRODUCT_GROUPS", true)
			.commit();
	}

	/**
	 * Forgets the previous test's application: the app keeps its database helper, singletons,
	 * entity caches and sales interval in static fields, which outlive one test's files.
	 */
	public static void reset() throws Exception {
		SimposDatabaseHelper.getInstance(RuntimeEnvironment.getApplication()).close();
		SalesIntervalManager.reset();
		for (final Class<?> type : new Class<?>[] {SalesCounterManager.class, LoginManager.class, LastInvoiceAmountHolder.class}) {
			final Field instance = type.getDeclaredField("instance");
			instance.setAccessible(true);
			instance.set(null, null);
		}
		final Field caches = EntityCacheProvider.class.getDeclaredField("cashes");
		caches.setAccessible(true);
		((Map<?, ?>) caches.get(null)).clear();
	}

	/** Adds a card, a coupon of 5,00 and bank transfer to the cash payment method. */
	public static void paymentMethods() {
		final Context context = RuntimeEnvironment.getApplication();
		final PaymentMethodEntityManager methods = new PaymentMethodEntityManager(context);
		methods.save(AvailablePaymentMethods.getCardMethods(context).get(0));
		final PaymentMethod coupon = AvailablePaymentMethods.COUPON;
		coupon.setValue(new Money("5.00"));
		methods.save(coupon);
		methods.save(AvailablePaymentMethods.getBankPaymentMethod(context));
	}

	/** Starts the ESC/POS stand-in and points the printer preferences at it. */
	public static EscPosPrinterStandIn ethernetPrinter() throws Exception {
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
			.putBoolean("PRINTER_IN_USE", true)
			.putString("PRINTER_CONNECTION_TYPE", "ETHERNET")
			.putString("PRINTER_MODEL", "GENERIC_DRAFT_PRINTER")
			.putString("PRINTER_IP", "127.0.0.1")
			.commit();
		return EscPosPrinterStandIn.start();
	}

	/** The text of the count-th print that reaches the printer. */
	public static String print(final EscPosPrinterStandIn printer, final int count) throws Exception {
		final List<byte[]> prints = printer.awaitPrints(count, 10000);
		assertEquals(count, prints.size());
		return new String(prints.get(count - 1), Charset.forName("windows-1250"));
	}

	public static List<Order> invoices() {
		return new OrderEntityManager(RuntimeEnvironment.getApplication()).findAll(ClosingDocumentType.INVOICE);
	}

	public static Order lastInvoice() {
		return new OrderEntityManager(RuntimeEnvironment.getApplication()).findLastClosed(ClosingDocumentType.INVOICE);
	}

	public static void assertMoney(final String expected, final Money actual) {
		assertEquals(expected, actual.getAmount().setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString());
	}

	private static ProductGroup group(final Context context, final String name) {
		final ProductGroup group = new ProductGroup(name, name);
		new ProductGroupEntityManager(context).save(group);
		return group;
	}

	private static void product(final Context context, final String name, final String price, final TaxRate rate, final ProductGroup group,
			final boolean priceSetAtSale) {
		final Product product = new Product(name, name.toLowerCase(), group, new Price(new Money(price), rate));
		product.setPriceSetAtSale(priceSetAtSale);
		new ProductEntityManager(context).save(product);
	}
}
