package si.quasara.simpos.client.android.lite;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.stream.Stream;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import si.quasara.android.commons.data.DocumentNumberFormatterProvider;
import si.quasara.android.commons.data.Money;
import si.quasara.android.commons.data.Price;
import si.quasara.android.commons.data.SlovenianDocumentNumberFormatter;
import si.quasara.android.commons.db.EntityCacheProvider;
import si.quasara.android.commons.storage.StorageHelper;
import si.quasara.android.commons.storage.UsbExternalStorageHelper;
import si.quasara.simpos.client.android.core.LoginManager;
import si.quasara.simpos.client.android.data.Party;
import si.quasara.simpos.client.android.data.PartyRole;
import si.quasara.simpos.client.android.data.PosSettings;
import si.quasara.simpos.client.android.data.SalesIntervalManager;
import si.quasara.simpos.client.android.data.SloTaxRateManager;
import si.quasara.simpos.client.android.data.Vendor;
import si.quasara.simpos.client.android.data.numbering.FiscalisationIdsProvider;
import si.quasara.simpos.client.android.data.order.ClosingDocumentType;
import si.quasara.simpos.client.android.data.order.Line;
import si.quasara.simpos.client.android.data.order.Order;
import si.quasara.simpos.client.android.data.payment.Payment;
import si.quasara.simpos.client.android.data.payment.PaymentMethod;
import si.quasara.simpos.client.android.data.payment.PaymentMethodType;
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
import si.quasara.simpos.client.android.fiscalisation.CertificateManager;
import si.quasara.simpos.client.android.fiscalisation.slo.SigningHelper;
import si.quasara.simpos.lite.Start;

/** What the setup wizard and login leave behind, invoices, a USB stick, and waiting for the app's dialogs. */
public class SalesFixture {

	private static File stick;

	/**
	 * Drops what the app's singletons kept from an earlier test in this JVM, saves a vendor with premise and device ids,
	 * POS settings, a logged-in user, cash and an open sales interval, numbers invoices as MainActivity sets, and plugs in
	 * a USB stick (WRITE_EXTERNAL_STORAGE already allowed), whose folder it returns.
	 */
	public static File setUp(final Context context) throws IOException {
		SimposDatabaseHelper.getInstance(context).close();
		SalesIntervalManager.reset();
		CertificateManager.invalidate();
		SigningHelper.invalidate();
		try {
			final Field caches = EntityCacheProvider.class.getDeclaredField("cashes");
			caches.setAccessible(true);
			((Map<?, ?>) caches.get(null)).clear();
			final Field login = LoginManager.class.getDeclaredField("instance");
			login.setAccessible(true);
			login.set(null, null);
		} catch (final ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
		final Vendor vendor = new Vendor();
		vendor.setName("Gostilna Pri Lipi");
		vendor.setTaxNumber("12345678");
		vendor.setIsVatLiable(true);
		new VendorEntityManager(context).save(vendor);
		final PosSettings settings = new PosSettings();
		settings.setDefaultLocale(new Locale("sl", "SI"));
		settings.setCurrencyCode("EUR");
		new PosSettingsEntityManager(context).save(settings);
		new FiscalisationIdsProvider(context).updateIds("PP1", "BL1");
		DocumentNumberFormatterProvider.setFormatter(new SlovenianDocumentNumberFormatter());
		final Party user = new Party(null, "Ana");
		user.setVatId("10000003");
		user.addRole(PartyRole.EMPLOYEE);
		new PartyEntityManager(context).save(user);
		LoginManager.getInstance(context).login(user);
		new PaymentMethodEntityManager(context).save(new PaymentMethod(PaymentMethodType.CASH, "Gotovina", null));
		SalesIntervalManager.beginNew(context);
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		stick = Start.removableStorage();
		// the stick the app finds: a USB-named folder that another run left in /mnt would win over this one
		final UsbExternalStorageHelper usb = new UsbExternalStorageHelper();
		usb.isStorageAvailable(StorageHelper.StorageMode.WRITING);
		return usb.getStorage(StorageHelper.StorageMode.WRITING);
	}

	/** Pulls out the USB stick that setUp plugged in (deletes its folder). */
	public static void unplug() throws IOException {
		if (stick != null) {
			try (Stream<Path> files = Files.walk(stick.toPath())) {
				files.sorted(Comparator.reverseOrder()).forEach(file -> file.toFile().delete());
			}
			stick = null;
		}
	}

	/** A saved invoice of one product, paid in cash, with the ZOI and EOR that fiscalisation leaves on it. */
	public static Order invoice(final Context context, final String product, final String price) {
		final ProductGroup group = new ProductGroup("Splošno", "");
		new ProductGroupEntityManager(context).save(group);
		final Product item = new Product(product, "", group, new Price(new Money(price), SloTaxRateManager.HI_VAT));
		new ProductEntityManager(context).save(item);
		final Order order = new Order();
		order.setSalesAgent(LoginManager.getInstance(context).getLoggedInParty());
		order.addOrderLine(new Line(item, null));
		order.addPayment(new Payment(new PaymentMethodEntityManager(context).getCashPaymentMethod(), order.getGrossTotal()));
		final OrderEntityManager orders = new OrderEntityManager(context);
		order.close(context, ClosingDocumentType.INVOICE, orders.getClosingNumber(ClosingDocumentType.INVOICE, context),
			SalesIntervalManager.getCurrent(context));
		order.setTaxChecksum(String.format("%032x", order.getClosingDocumentNumber().getNumber()));
		order.setTaxReference(UUID.randomUUID().toString());
		orders.save(order);
		return order;
	}

	/** Runs the main looper (background tasks run on their own threads) until a dialog with the message shows. */
	public static void awaitDialog(final String message) throws InterruptedException {
		for (long end = System.currentTimeMillis() + 20000; !message.equals(shownMessage()) && System.currentTimeMillis() < end; ) {
			ShadowLooper.idleMainLooper();
			Thread.sleep(20);
		}
		org.junit.Assert.assertEquals(message, shownMessage());
	}

	private static String shownMessage() {
		final Dialog dialog = ShadowDialog.getLatestDialog();
		return dialog instanceof AlertDialog && dialog.isShowing() ? String.valueOf(shadowOf((AlertDialog) dialog).getMessage()) : null;
	}

	/** Opens the service menu from the start screen with its password (the app's own literal in ServiceActivity). */
	public static Start serviceMenu() {
		final Start app = new Start();
		app.launch();
		app.step("menu service_menu_item");
		((EditText) edit(ShadowDialog.getLatestDialog().getWindow().getDecorView())).setText("njivice19");
		app.step("dialog V redu");
		return app;
	}

	private static View edit(final View view) {
		if (view instanceof EditText || !(view instanceof ViewGroup)) {
			return view instanceof EditText ? view : null;
		}
		for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
			final View found = edit(((ViewGroup) view).getChildAt(i));
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** Taps the positive button of the open dialog. */
	public static void confirm() {
		ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();
		ShadowLooper.idleMainLooper();
	}
}
