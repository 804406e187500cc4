package si.quasara.android.commons.printer;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.content.Intent;
import android.hardware.usb.IUsbSerialReader;
import android.hardware.usb.UsbConfiguration;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.os.Parcelable;
import android.preference.PreferenceManager;
import android.webkit.WebView;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowUsbManager;
import org.robolectric.util.ReflectionHelpers;

import si.quasara.simpos.client.android.Fixture;
import si.quasara.simpos.lite.Start;

/** Job 69: the test page from the order editor's menu on each printer PrinterFactory picks, and the X report on screen. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {Fixture.SppDevice.class, Fixture.UsbSink.class})
public class PrintersTest {

	private final Context context = RuntimeEnvironment.getApplication();
	private final Start app = new Start();
	private UsbDevice star;

	@Before
	public void setUp() throws Exception {
		Fixture.setUpTill();
		Fixture.UsbSink.unplugged = false;
	}

	private void printer(final String type, final String model) {
		PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("PRINTER_IN_USE", true)
			.putString("PRINTER_CONNECTION_TYPE", type).putString("PRINTER_MODEL", model).commit();
	}

	private void printTestPage() {
		app.launch();
		app.step("menu print_test_page_item");
	}

	private static void assertTestPage(final byte[] bytes, final String printerName) {
		final String text = new String(bytes, ISO_8859_1);
		assertArrayEquals(EscPosPrinter.getInitCommand(), Arrays.copyOf(bytes, 2));
		assertTrue(text.contains("Trgovina Lipa\n") && text.contains("TESTNI IZPIS") && text.replace('\n', ' ').contains(printerName));
	}

	/** A paired Bluetooth printer "BT Tiskalnik" of the model, chosen in the settings; returns what reaches it. */
	private ByteArrayOutputStream bluetoothPrinter(final String model) throws IOException {
		final BluetoothSocket printer = Fixture.pair("BT Tiskalnik");
		printer("BT", model);
		PreferenceManager.getDefaultSharedPreferences(context).edit().putString("PRINTER_NAME", "BT Tiskalnik").commit();
		final ByteArrayOutputStream received = new ByteArrayOutputStream();
		Fixture.drain(shadowOf(printer).getOutputStreamSink(), received);
		return received;
	}

	@Test
	public void bluetoothPrinterGetsThePage() throws Exception {
		final ByteArrayOutputStream received = bluetoothPrinter("GENERIC_BLUETOOTH_PRINTER");
		printTestPage();
		assertTestPage(Fixture.await(received, "\n\n\n\n\n"), "BT Tiskalnik - Generic bluetooth printer");
	}

	@Test
	public void bluetoothPrintServiceStartedAtLaunchGetsThePage() throws Exception {
		final ByteArrayOutputStream received = bluetoothPrinter("WIDE_GENERIC_BLUETOOTH_PRINTER");
		PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("USE_BT_PRINT_SERVICE", true).commit();
		app.launch();
		Fixture.await(received, "x"); // the service's greeting once connected
		app.step("menu print_test_page_item");
		final byte[] bytes = Fixture.await(received, "\u001dVA\u0000");
		assertTestPage(Arrays.copyOfRange(bytes, 1, bytes.length), "BT Tiskalnik - 80mm generic bluetooth printer");
	}

	@Test
	public void bluetoothPrintServiceSwitchedOnAfterLaunchGetsThePage() throws Exception {
		final ByteArrayOutputStream received = bluetoothPrinter("GENERIC_BLUETOOTH_PRINTER");
		app.launch();
		PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("USE_BT_PRINT_SERVICE", true).commit();
		app.step("menu print_test_page_item");
		assertTrue(new String(Fixture.await(received, "\n\n\n\n\n"), ISO_8859_1).contains("TESTNI IZPIS"));
	}

	@Test
	public void bluetoothPrintServiceGetsThePagePrintedWhileItConnects() throws Exception {
		final ByteArrayOutputStream received = bluetoothPrinter("GENERIC_BLUETOOTH_PRINTER");
		PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("USE_BT_PRINT_SERVICE", true).commit();
		final BluetoothSocket printer = Fixture.pair("BT Tiskalnik");
		shadowOf(printer).blockConnect(); // the service's connect at launch is still pending when the page is printed
		app.launch();
		app.step("menu print_test_page_item");
		shadowOf(printer).unblockConnect();
		assertTrue(new String(Fixture.await(received, "\n\n\n\n\n"), ISO_8859_1).contains("TESTNI IZPIS"));
	}

	@Test
	public void bluetoothPrintServiceGetsThePageOncePrinterIsSwitchedOn() throws Exception {
		PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("USE_BT_PRINT_SERVICE", true).commit();
		bluetoothPrinter("GENERIC_BLUETOOTH_PRINTER");
		Fixture.pair("BT Tiskalnik").close(); // switched off: the service's connect at launch fails
		app.launch();
		Fixture.await(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("CAN NOT CONNECT TO DEVICE"));
		ReflectionHelpers.setStaticField(ShadowBluetoothDevice.class, "bluetoothSocket", null); // switched on
		final ByteArrayOutputStream received = bluetoothPrinter("GENERIC_BLUETOOTH_PRINTER");
		app.step("menu print_test_page_item");
		assertTrue(new String(Fixture.await(received, "\n\n\n\n\n"), ISO_8859_1).contains("TESTNI IZPIS"));
	}

	/** A Star TSP700 on the USB port, known to the USB manager with the permission given. */
	private ShadowUsbManager usbPrinter(final boolean allowed) {
		final UsbEndpoint out = new UsbEndpoint(0x01, UsbConstants.USB_ENDPOINT_XFER_BULK, 64, 0);
		final UsbInterface printerInterface = new UsbInterface(0, 0, "printer", UsbConstants.USB_CLASS_PRINTER, 1, 2);
		printerInterface.setEndpoints(new Parcelable[]{new UsbEndpoint(0x81, UsbConstants.USB_ENDPOINT_XFER_BULK, 64, 0), out});
		final UsbConfiguration configuration = new UsbConfiguration(1, "", 0, 50);
		configuration.setInterfaces(new Parcelable[]{printerInterface});
		star = new UsbDevice.Builder("/dev/bus/usb/001/002", 1305, 1, 0, 0, 0, "Star", "TSP700", "1.0",
			new UsbConfiguration[]{configuration}, null, false, false, false, false, false).build(new IUsbSerialReader.Stub() {
				@Override
				public String getSerial(final String packageName) {
					return "1";
				}
			});
		final ShadowUsbManager usb = shadowOf((UsbManager) context.getSystemService(Context.USB_SERVICE));
		usb.addOrUpdateUsbDevice(star, allowed);
		return usb;
	}

	/** The user's answer to the app's request for the USB printer, once the app asks. */
	private void answerUsbRequest(final boolean granted) throws InterruptedException {
		final Intent answer = new Intent("si.quasara.amdroid.commons.usb").putExtra(UsbManager.EXTRA_DEVICE, star)
			.putExtra(UsbManager.EXTRA_PERMISSION_GRANTED, granted);
		for (int i = 0; i < 100 && !shadowOf((Application) context).hasReceiverForIntent(answer); i++) {
			Thread.sleep(50); // the app asks the user for the printer
		}
		context.sendBroadcast(answer);
		app.settle();
	}

	@Test
	public void usbPrinterGetsThePageOnceAllowed() throws Exception {
		final ShadowUsbManager usb = usbPrinter(false);
		printer("USB", "STAR_TSP700");
		printTestPage();
		assertEquals(0, Fixture.UsbSink.SENT.size());
		usb.addOrUpdateUsbDevice(star, true); // the user allows it
		answerUsbRequest(true);
		final byte[] bytes = Fixture.UsbSink.SENT.toByteArray();
		assertTestPage(bytes, "TSP 700");
		assertTrue(new String(bytes, ISO_8859_1).endsWith("\u001dVA\u0000\n"));
	}

	@Test
	public void ethernetPrinterGetsThePage() throws Exception {
		try (ServerSocket server = new ServerSocket(9100)) {
			server.setSoTimeout(10000);
			printer("ETHERNET", "GENERIC_DRAFT_PRINTER");
			PreferenceManager.getDefaultSharedPreferences(context).edit().putString("PRINTER_IP", "127.0.0.1").commit();
			final ByteArrayOutputStream received = new ByteArrayOutputStream();
			printTestPage();
			try (Socket connection = server.accept()) {
				Fixture.drain(connection.getInputStream(), received).join(10000);
			}
			assertTestPage(received.toByteArray(), "Generic draft printer");
		}
	}

	@Test
	public void absentPrintersAreReported() throws Exception {
		printTestPage();
		assertEquals("Tiskalnik ni nastavljen.", ShadowToast.getTextOfLatestToast());

		printer("SERIAL", "CHD_6800");
		app.step("menu print_test_page_item");
		for (int i = 0; i < 100 && ShadowAlertDialog.getLatestAlertDialog() == null; i++) {
			Thread.sleep(50);
			app.settle();
		}
		final AlertDialog error = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Povezava s tiskalnikom ni uspela", shadowOf(error).getTitle().toString());
		assertEquals("Testnega izpisa ni bilo mogoče natisniti.", shadowOf(error).getMessage().toString());

		printer("USB", "STAR_TSP700"); // none attached
		app.step("menu print_test_page_item");
		assertPrintFailureShownAfter(error);
	}

	private void assertPrintFailureShownAfter(final AlertDialog before) throws InterruptedException {
		for (int i = 0; i < 100 && ShadowAlertDialog.getLatestAlertDialog() == before; i++) {
			Thread.sleep(50);
			app.settle();
		}
		final AlertDialog failure = ShadowAlertDialog.getLatestAlertDialog();
		assertNotSame(before, failure);
		assertEquals("Povezava s tiskalnikom ni uspela", shadowOf(failure).getTitle().toString());
	}

	@Test
	public void usbPrinterFailuresAreReported() throws Exception {
		final ShadowUsbManager usb = usbPrinter(false);
		printer("USB", "STAR_TSP700");
		printTestPage();
		answerUsbRequest(false); // the user refuses
		assertPrintFailureShownAfter(null);
		final AlertDialog refused = ShadowAlertDialog.getLatestAlertDialog();

		usb.addOrUpdateUsbDevice(star, true);
		Fixture.UsbSink.unplugged = true; // the cable is pulled while printing
		app.step("menu print_test_page_item");
		assertPrintFailureShownAfter(refused);
	}

	@Test
	public void xReportIsShownOnScreen() throws Exception {
		app.launch();
		app.step("menu begin_sales_item");
		app.step("menu print_x_report_item");
		app.step("dialog Prikaži");
		WebView view = null;
		for (int i = 0; i < 100 && (view = app.top().findViewById(si.quasara.android.commons.R.id.print_view_webview)) == null; i++) {
			Thread.sleep(50);
			app.settle();
		}
		final String html = shadowOf(view).getLastLoadDataWithBaseURL().data;
		assertTrue(html, html.startsWith("<!DOCTYPE html><html><head></head><body><pre>") && html.contains("Trgovina Lipa"));
	}
}
