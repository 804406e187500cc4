/*
 * Tests the business premise registration screen opened from the About screen, against a local
 * FURS test server. One test shows that a trial is refused before anything is sent. The other
 * shows that, with no certificate installed, opening the screen fetches one from the certificate
 * store and stores its data on the vendor.
 */
package si.quasara.simpos.client.android.lite.activity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.security.cert.X509Certificate;

import si.quasara.simpos.client.android.VendorProvider;
import si.quasara.simpos.client.android.fiscalisation.CertificateManager;
import si.quasara.simpos.client.android.fiscalisation.slo.FursServer;
import si.quasara.simpos.client.android.Fixture;
import si.quasara.simpos.client.android.fiscalisation.slo.SigningHelper;
import si.quasara.simpos.lite.Start;

@RunWith(RobolectricTestRunner.class)
public class RegisterBusinessPremisesActivityTest {

	/** A trial can't register the business premise: the screen says so and closes, and nothing reaches FURS. */
	@Test
	public void trialCannotRegister() throws Exception {
		final Context context = Fixture.setUpFurs(true);
		// A certificate is installed first, so the refusal can come only from the trial and not
		// from a missing certificate.
		CertificateManager.getInstance(context).update(Fixture.CERTIFICATE, Fixture.CERTIFICATE_PASSWORD);
		FursServer.start();
		final Start app = new Start();
		app.launch();
		app.step("menu manager_menu_item");
		app.step("tap O programu");
		app.step("tap register_org_unit_menu_button");
		// Looks up the refusal text on screen; the test relies on it being shown.
		app.find("V preizkusni različici ni mogoče prijaviti poslovnega prostora.");
		app.step("dialog V redu");

		assertFalse(app.top() instanceof RegisterBusinessPremisesActivity);
		assertFalse(VendorProvider.getVendor(context).isRegisteredToFurs());
		// No premise request reached the server.
		assertTrue(FursServer.PREMISES.isEmpty());
	}

	/** Without a certificate the screen fetches the vendor's from the certificate store: a test certificate made out to its tax number. */
	@Test
	public void fetchesCertificateFromStore() throws Exception {
		final Context context = Fixture.setUpFurs(true);
		FursServer.start();
		final Start app = new Start();
		app.launch();
		app.step("menu manager_menu_item");
		app.step("tap O programu");
		app.step("tap register_org_unit_menu_button");

		final X509Certificate certificate = SigningHelper.getInstance(context).getX509Certificate();
		assertTrue(certificate.getSubjectX500Principal().getName().contains(Fixture.TAX_NUMBER));
		// The fetched certificate is a staging one, and its data is now stored on the vendor.
		assertTrue(SigningHelper.getInstance(context).isStaging());
		assertFalse(VendorProvider.getVendor(context).getCertData().isEmpty());
	}
}
