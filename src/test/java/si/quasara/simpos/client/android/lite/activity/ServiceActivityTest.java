/*
 * Drives the service menu of the full app through Robolectric with the Start harness's steps
 * (dialog, type, tap, menu, usb, back), then checks the result in the stored vendor, the
 * preferences, the fiscalisation ids or the fake FURS server. Each test builds its own context
 * with Fixture.setUpFurs and launches a fresh Start, so no state carries over between tests. The
 * boolean given to setUpFurs decides whether the vendor is VAT-liable, as the two exclusion tests
 * show. installCertificate expects the service menu to be open and a stick holding a certificate
 * to be plugged in already.
 */
package si.quasara.simpos.client.android.lite.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.preference.PreferenceManager;
import android.util.Base64;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.security.KeyStore;

import si.quasara.simpos.client.android.VendorProvider;
import si.quasara.simpos.client.android.core.SloFiscalisationManager;
import si.quasara.simpos.client.android.data.Vendor;
import si.quasara.simpos.client.android.data.numbering.FiscalisationIdsProvider;
import si.quasara.simpos.client.android.data.order.Order;
import si.quasara.simpos.client.android.db.OrderEntityManager;
import si.quasara.simpos.client.android.db.VendorEntityManager;
import si.quasara.simpos.client.android.fiscalisation.slo.FursServer;
import si.quasara.simpos.client.android.Fixture;
import si.quasara.simpos.lite.Start;

@RunWith(RobolectricTestRunner.class)
public class ServiceActivityTest {

	/** From the service menu: installs the certificate on the USB stick with its password. */
	private static void installCertificate(final Start app) {
		// The four steps answer the dialogs in the order the menu opens them: choose the install
		// entry, agree, enter the certificate password, confirm. Reordering them would answer the
		// wrong dialog.
		app.step("dialog Namesti certifikat za davčno potrjevanje");
		app.step("dialog Da");
		app.step("type - " + Fixture.CERTIFICATE_PASSWORD);
		app.step("dialog V redu");
	}

	/** The service menu opens only with its password; a wrong one closes the service screen. */
	@Test
	public void menuNeedsPassword() throws Exception {
		// The first attempt gives a wrong password; the service screen must not stay on top
		// afterwards.
		Fixture.setUpFurs(true);
		final Start app = new Start();
		app.launch();
		Fixture.serviceMenu(app, "geslo");
		assertFalse(app.top() instanceof ServiceActivity);

		// serviceMenuAgain is used because the first attempt already went through the menu once
		// and closed the screen.
		Fixture.serviceMenuAgain(app, "njivice19");
		assertTrue(app.top() instanceof ServiceActivity);
		// Finding the install entry proves the menu's content is shown and not just an empty
		// ServiceActivity.
		app.find("Namesti certifikat za davčno potrjevanje");
	}

	/** The fiscal certificate installed from a USB stick with its password becomes the vendor's, and fiscalisation is set to SLO; the vendor's data as edited since the certificate manager was made stays. */
	@Test
	public void installsCertificateFromUsbStick() throws Exception {
		// The returned context is kept so the vendor and preferences can be read after the UI
		// steps.
		final Context context = Fixture.setUpFurs(true);
		final Start app = new Start();
		app.launch();
		// The stick is plugged before the menu opens, so the install dialog can find the
		// certificate on it.
		app.step("usb " + Fixture.CERTIFICATE);
		app.step("menu manager_menu_item");
		// The address is edited and saved through the manager before the install, so the address
		// assertion catches an install that writes back an older copy of the vendor.
		app.step("tap Podjetje");
		app.step("type vendor_address_line_1_edit_text Lipova 2");
		app.step("menu save_entity");
		app.step("tap O programu");
		Fixture.serviceMenuAgain(app, "njivice19");
		installCertificate(app);
		app.step("usb");

		final Vendor vendor = VendorProvider.getVendor(context);
		// The expected value is the file's bytes in Base64 with NO_WRAP and NO_PADDING, so one
		// line with no trailing '='. Other flags would fail the comparison even for identical
		// bytes.
		assertEquals(Base64.encodeToString(Files.readAllBytes(Fixture.CERTIFICATE.toPath()), Base64.NO_WRAP | Base64.NO_PADDING), vendor.getCertData().getCertBase64());
		assertEquals(Fixture.CERTIFICATE_PASSWORD, vendor.getCertData().getPassword());
		assertEquals("Lipova 2", vendor.getGeographicAddress().getAddressLine1());
		// The empty default makes an unset preference fail the comparison instead of throwing.
		assertEquals("SLO", PreferenceManager.getDefaultSharedPreferences(context).getString("simpos_fiscalisation_type_preference_key", ""));
	}

	/** A certificate made out to another tax number is refused, and nothing is stored. */
	@Test
	public void refusesCertificateOfAnotherTaxNumber() throws Exception {
		final Context context = Fixture.setUpFurs(true);
		final Vendor vendor = VendorProvider.getVendor(context);
		// The tax number is changed and saved before launch, so the app reads it when checking the
		// certificate's owner.
		vendor.setTaxNumber("SI87654326");
		new VendorEntityManager(context).save(vendor);
		final Start app = new Start();
		app.launch();
		app.step("usb " + Fixture.CERTIFICATE);
		Fixture.serviceMenu(app, "njivice19");
		installCertificate(app);
		app.step("usb");

		// The message shows the number without its SI prefix, so the check compares the number
		// alone.
		app.find("This certificate is not owned by someone with tax number 87654326");
		assertTrue(VendorProvider.getVendor(context).getCertData().isEmpty());
	}

	/** A certificate file with a second key is refused, as is any certificate while the vendor has no tax number. */
	@Test
	public void refusesCertificateWithTwoKeysOrWithoutVendorTaxNumber() throws Exception {
		final Context context = Fixture.setUpFurs(true);
		// Builds a PKCS12 file holding two entries: the fixture's key and chain copied under a
		// second alias, stored with the same password.
		final KeyStore keys = KeyStore.getInstance("PKCS12");
		try (InputStream in = new FileInputStream(Fixture.CERTIFICATE)) {
			keys.load(in, Fixture.CERTIFICATE_PASSWORD.toCharArray());
		}
		// Takes the first alias the loaded store lists as the source of the key and chain.
		final String alias = keys.aliases().nextElement();
		keys.setKeyEntry("second", keys.getKey(alias, Fixture.CERTIFICATE_PASSWORD.toCharArray()), Fixture.CERTIFICATE_PASSWORD.toCharArray(), keys.getCertificateChain(alias));
		// The temporary file keeps the fixture's file name, so only the content differs from a
		// normal install.
		final File twoKeys = new File(Files.createTempDirectory("certs").toFile(), Fixture.CERTIFICATE.getName());
		try (OutputStream out = new FileOutputStream(twoKeys)) {
			keys.store(out, Fixture.CERTIFICATE_PASSWORD.toCharArray());
		}
		final Start app = new Start();
		app.launch();
		app.step("usb " + twoKeys);
		Fixture.serviceMenu(app, "njivice19");
		installCertificate(app);
		// The refusal comes from loading a key store with more than one alias and no alias named.
		app.find("Key store file contains more than one alias and specific alias is not defined.");
		assertTrue(VendorProvider.getVendor(context).getCertData().isEmpty());

		final Vendor vendor = VendorProvider.getVendor(context);
		// Clearing the tax number sets up the second refusal in the same app session.
		vendor.setTaxNumber("");
		new VendorEntityManager(context).save(vendor);
		// The error dialog is dismissed and the service screen left before the original
		// certificate is plugged and the menu reopened.
		app.step("dialog V redu");
		app.step("back");
		app.step("usb " + Fixture.CERTIFICATE);
		Fixture.serviceMenuAgain(app, "njivice19");
		installCertificate(app);
		// With a valid single-key certificate the refusal can only come from the missing tax
		// number.
		app.find("Davčna številka podjetja ni veljavna.");
		assertTrue(VendorProvider.getVendor(context).getCertData().isEmpty());
	}

	/** The premise and device ids change through the menu. */
	@Test
	public void changesPremiseAndDeviceIds() throws Exception {
		final Context context = Fixture.setUpFurs(true);
		final Start app = new Start();
		app.launch();
		Fixture.serviceMenu(app, "njivice19");
		// Each id is changed in its own trip to the menu; the back step closes the screen between
		// them.
		app.step("dialog Spremeni oznako poslovnega prostora");
		app.step("type - PP2");
		app.step("dialog V redu");
		app.step("back");
		Fixture.serviceMenuAgain(app, "njivice19");
		app.step("dialog Spremeni oznako naprave");
		app.step("type - B7");
		app.step("dialog V redu");

		assertEquals("PP2", new FiscalisationIdsProvider(context).getOrgUnitId());
		assertEquals("B7", new FiscalisationIdsProvider(context).getWorkstationId());
	}

	/** The menu shows the installed certificate's password. */
	@Test
	public void showsCertificatePassword() throws Exception {
		// registerAtFurs gets the context from setUpFurs; the test then expects the fixture
		// certificate's password to be on record.
		Fixture.registerAtFurs(Fixture.setUpFurs(true));
		final Start app = new Start();
		app.launch();
		Fixture.serviceMenu(app, "njivice19");
		app.step("dialog Prikaži geslo certifikata");

		app.find(Fixture.CERTIFICATE_PASSWORD);
	}

	/** A vendor not liable for VAT excludes the device: its invoices go to FURS no more; then includes it again. */
	@Test
	public void excludesAndIncludesDevice() throws Exception {
		final Context context = Fixture.setUpFurs(false);
		Fixture.registerAtFurs(context);
		// Snapshot of the fake server's invoices before the sale; an equal count afterwards shows
		// the sale sent nothing.
		final int sent = FursServer.INVOICES.size();
		final Start app = new Start();
		app.launch();
		Fixture.serviceMenu(app, "njivice19");
		app.step("dialog Izključi davčno potrjevanje");
		app.step("back");
		app.step("back");
		Fixture.sell(app);

		final Order order = new OrderEntityManager(context).findAll().get(0);
		// Both tax fields null means the order was closed without fiscal signing.
		assertNull(order.getTaxChecksum());
		assertNull(order.getTaxReference());
		assertEquals(sent, FursServer.INVOICES.size());
		Fixture.serviceMenu(app, "njivice19");
		app.step("dialog Vključi davčno potrjevanje");
		// The cast is needed to reach isExcludedFromFiscalisation; false shows that including the
		// device again cleared the exclusion.
		assertFalse(((SloFiscalisationManager) SloFiscalisationManager.getInstance()).isExcludedFromFiscalisation(context));
	}

	/** A vendor liable for VAT can't exclude the device. */
	@Test
	public void vatLiableVendorCannotExclude() throws Exception {
		final Context context = Fixture.setUpFurs(true);
		final Start app = new Start();
		app.launch();
		Fixture.serviceMenu(app, "njivice19");
		app.step("dialog Izključi davčno potrjevanje");

		// The toast carries the refusal, and the flag staying false shows the refusal stored
		// nothing.
		assertEquals("Davčni zavezanci so OBVEZANI za DPR.", ShadowToast.getTextOfLatestToast());
		assertFalse(((SloFiscalisationManager) SloFiscalisationManager.getInstance()).isExcludedFromFiscalisation(context));
	}
}
