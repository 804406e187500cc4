package si.quasara.android.commons;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.preference.PreferenceManager;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.Collections;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowUsbDeviceConnection;

import si.quasara.android.commons.data.Money;
import si.quasara.android.commons.data.Price;
import si.quasara.simpos.client.android.core.LoginManager;
import si.quasara.simpos.client.android.core.UiSettingsChangedWatchdog;
import si.quasara.simpos.client.android.data.SalesCounterManager;
import si.quasara.simpos.client.android.data.SalesIntervalManager;
import si.quasara.simpos.client.android.db.SimposDatabaseHelper;
import si.quasara.simpos.client.android.data.Party;
import si.quasara.simpos.client.android.data.PartyRole;
import si.quasara.simpos.client.android.data.PosSettings;
import si.quasara.simpos.client.android.data.SloTaxRateManager;
import si.quasara.simpos.client.android.data.Vendor;
import si.quasara.simpos.client.android.data.product.Product;
import si.quasara.simpos.client.android.db.PartyEntityManager;
import si.quasara.simpos.client.android.db.PosSettingsEntityManager;
import si.quasara.simpos.client.android.db.ProductEntityManager;
import si.quasara.simpos.client.android.db.VendorEntityManager;
import si.quasara.simpos.client.android.lite.activity.setup.InitialDataHelper;

/**
 * Test data of a till past the setup wizard (a vendor, POS settings, the product "Kava" and the
 * product "Jabolka" weighed at sale, a logged-in cashier), and the host's side of the devices:
 * a paired Bluetooth device on Robolectric's shadows and the bytes a USB printer receives.
 */
public class Till {

	public static final UUID SPP = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

	public static void open() throws Exception {
		reset();
		final Context context = RuntimeEnvironment.getApplication();
		final Vendor vendor = new Vendor();
		vendor.setName("Trgovina Lipa");
		vendor.setTaxNumber("SI10000001");
		new VendorEntityManager(context).save(vendor);
		final PosSettings settings = new PosSettings();
		settings.setPosReceiptHeader("Trgovina Lipa");
		settings.setCurrencyCode("EUR");
		settings.setDefaultLocale(new Locale("sl", "SI"));
		new PosSettingsEntityManager(context).save(settings);
		new InitialDataHelper(context).createDataIfNecessary();
		new ProductEntityManager(context).save(new Product("Kava", "Kava", null, new Price(new Money("1.20"), SloTaxRateManager.LO_VAT)));
		final Product apples = new Product("Jabolka", "Jabolka", null, new Price(new Money("1.50"), SloTaxRateManager.LO_VAT));
		apples.setWeightedAtSale(true);
		new ProductEntityManager(context).save(apples);
		final Party cashier = new Party(null, "Ana");
		cashier.addRole(PartyRole.EMPLOYEE);
		cashier.setPosUser(true);
		cashier.getPosUserData().setCanModifyPosSettings(true);
		new PartyEntityManager(context).save(cashier);
		LoginManager.getInstance(context).login(cashier);
		PreferenceManager.getDefaultSharedPreferences(context).edit().putString("SETUP_WIZARD_STEP", "PRINTER_SETUP_WIZARD_STEP").commit();
	}

	/** Robolectric keeps static fields between tests: the app's singletons and caches start afresh. */
	private static void reset() throws Exception {
		SimposDatabaseHelper.getInstance(RuntimeEnvironment.getApplication()).close();
		SalesIntervalManager.reset();
		for (final Class<?> type : new Class<?>[] {LoginManager.class, SalesCounterManager.class}) {
			final Field instance = type.getDeclaredField("instance");
			instance.setAccessible(true);
			instance.set(null, null);
		}
		for (final String statics : new String[] {"si.quasara.android.commons.db.EntityCacheProvider.cashes",
				"si.quasara.android.commons.scale.WeightScaleFactory.instances"}) {
			final Field field = Class.forName(statics.substring(0, statics.lastIndexOf('.'))).getDeclaredField(statics.substring(statics.lastIndexOf('.') + 1));
			field.setAccessible(true);
			((Map<?, ?>) field.get(null)).clear();
		}
		UiSettingsChangedWatchdog.changeHandled();
	}

	/** Pairs a Bluetooth device of this name with the switched-on adapter; returns its socket. */
	public static BluetoothSocket pair(final String name) throws IOException {
		final BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		shadowOf(adapter).setEnabled(true);
		final BluetoothDevice device = ShadowBluetoothDevice.newInstance("00:11:22:33:44:55");
		shadowOf(device).setName(name);
		shadowOf(adapter).setBondedDevices(Collections.singleton(device));
		return device.createRfcommSocketToServiceRecord(SPP);
	}

	/**
	 * Reads what the app writes to a stream until it ends. A pipe fails while its last writing
	 * thread is gone, so reading goes on until another thread writes.
	 */
	public static Thread drain(final InputStream in, final ByteArrayOutputStream out) {
		final Thread reader = new Thread(() -> {
			final byte[] buffer = new byte[4096];
			for (int n = 0; n >= 0; ) {
				try {
					n = in.read(buffer);
					out.write(buffer, 0, Math.max(n, 0));
				} catch (final IOException writerGone) {
					try {
						Thread.sleep(20);
					} catch (final InterruptedException e) {
						return;
					}
				}
			}
		});
		reader.setDaemon(true);
		reader.start();
		return reader;
	}

	/** Waits up to 10 s until the bytes read end with the text; returns them. */
	public static byte[] await(final ByteArrayOutputStream out, final String end) throws InterruptedException {
		for (int i = 0; i < 200 && !out.toString(ISO_8859_1).endsWith(end); i++) {
			Thread.sleep(50);
		}
		return out.toByteArray();
	}

	/** An insecure RFCOMM socket is the device's one shadowed socket too, as for a secure one. */
	@Implements(BluetoothDevice.class)
	public static class SppDevice extends ShadowBluetoothDevice {
		@Implementation
		protected BluetoothSocket createInsecureRfcommSocketToServiceRecord(final UUID uuid) throws IOException {
			return createRfcommSocketToServiceRecord(uuid);
		}
	}

	/** Keeps the bytes sent to the USB printer's bulk endpoint. */
	@Implements(UsbDeviceConnection.class)
	public static class UsbSink extends ShadowUsbDeviceConnection {
		public static final ByteArrayOutputStream SENT = new ByteArrayOutputStream();

		@Implementation
		protected int bulkTransfer(final UsbEndpoint endpoint, final byte[] buffer, final int length, final int timeout) {
			SENT.write(buffer, 0, length);
			return length;
		}
	}
}
