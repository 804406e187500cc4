/*
 * Installs a .p12 through CertificateManager directly, then opens the service menu from the start
 * screen and runs its certificate backup to the external medium. The backup file on the stick is
 * then compared byte for byte with the installed file. The @After step unplugs the stick that
 * setUpWithUsbStick plugged in.
 */
package si.quasara.simpos.client.android.lite.activity.backup;

import static org.junit.Assert.assertArrayEquals;

import android.content.Context;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import si.quasara.simpos.client.android.fiscalisation.CertificateManager;
import si.quasara.simpos.client.android.Fixture;
import si.quasara.simpos.lite.Start;

/** Job 59: the service menu backs up the installed fiscal certificate to the USB stick. */
@RunWith(RobolectricTestRunner.class)
public class CertificateBackupTest {

	@After
	public void unplug() throws Exception {
		Fixture.unplug();
	}

	@Test
	public void writesTheCertificateToTheStick() throws Exception {
		final Context context = RuntimeEnvironment.getApplication();
		final File stick = Fixture.setUpWithUsbStick(context);
		// a .p12 file installed as SelectCertificateFileActivity installs it
		final File p12 = new File("stubs/certs/server.p12");
		// update takes the file and its password, the same pair the install dialog supplies.
		CertificateManager.getInstance(context).update(p12, "changeit");

		final Start app = Fixture.serviceMenuFromStartScreen();
		app.step("dialog Varnostna kopija certifikata");
		app.step("dialog Zunanji medij");
		app.step("dialog Da");
		// Waiting for the success dialog keeps the byte comparison from reading the stick before
		// the backup has finished.
		Fixture.awaitDialog("Varnostna kopija je bila uspešno narejena.");

		// The backup lands under the stick's backups folder with a name fixed by this fixture's
		// set-up.
		assertArrayEquals(Files.readAllBytes(p12.toPath()), Files.readAllBytes(new File(stick, "backups/Gostilna_Pri_Lipi_cert.p12").toPath()));
	}
}
