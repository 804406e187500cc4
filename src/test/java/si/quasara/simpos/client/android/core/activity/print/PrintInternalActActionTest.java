/*
 * Checks that a vendor registered with FURS can print the internal act from the about screen of
 * the manager app. The vendor is given registration, certificate and building data and saved, with
 * fiscalisation exclusion switched on. With no printer configured, the button only shows a toast.
 * The act is then produced through PrintInternalActAction into a temporary text file, whose
 * contents are checked.
 */
package si.quasara.simpos.client.android.core.activity.print;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import si.quasara.android.commons.fiscalisation.CertData;
import si.quasara.android.commons.printer.PrintJob;
import si.quasara.android.commons.printer.TextFilePrinter;
import si.quasara.android.commons.task.TaskHandler;
import si.quasara.simpos.client.android.VendorProvider;
import si.quasara.simpos.client.android.core.FiscalisationManagerFactory;
import si.quasara.simpos.client.android.core.R;
import si.quasara.simpos.client.android.core.SloFiscalisationManager;
import si.quasara.simpos.client.android.data.Vendor;
import si.quasara.simpos.client.android.db.VendorEntityManager;
import si.quasara.simpos.client.android.Fixture;
import si.quasara.simpos.lite.Start;

@RunWith(RobolectricTestRunner.class)
public class PrintInternalActActionTest {

	@Test
	public void registeredVendorPrintsTheInternalActFromAbout() throws Exception {
		// Registered once, now off FURS as the service menu does (no certificate at hand here).
		Fixture.setUpManager(false);
		((SloFiscalisationManager) FiscalisationManagerFactory.getFiscalisationManager()).switchFiscalisationExclusion(Fixture.context());
		// Registration, certificate data and building details are set and saved so that the about
		// screen shows the print button for this vendor.
		final Vendor vendor = VendorProvider.getVendor(Fixture.context());
		vendor.setRegisteredToFurs(true);
		vendor.setCertData(new CertData("Y2VydA", "cGFzcw"));
		vendor.setCadastralMunicipalityNumber("1737");
		vendor.setBuildingNumber("123");
		vendor.setBuildingSegment("4");
		// The business premises reuse the vendor's own address.
		vendor.setBusinessPremisesGeographicAddress(vendor.getGeographicAddress());
		new VendorEntityManager(Fixture.context()).save(vendor);

		final Start app = Fixture.manager();
		app.step("tap O programu");
		assertEquals(View.VISIBLE, app.find("print_internal_act_button").getVisibility());
		app.step("tap print_internal_act_button");
		// No printer is set up here: the action says so.
		assertEquals(Fixture.context().getString(R.string.printer_is_not_set_message), ShadowToast.getTextOfLatestToast());

		// The act is printed directly into a temporary file through TextFilePrinter, bypassing the
		// missing printer; the handler callbacks are left empty.
		final File file = File.createTempFile("interni-akt", ".txt");
		new PrintJob(new TextFilePrinter(file, Fixture.context()), new PrintInternalActAction(Fixture.context()).getPrint()).execute(new TaskHandler() {
			@Override
			public void handleOk() {
			}

			@Override
			public void handleError() {
			}
		});
		// The file is read immediately after execute with no wait, and deleted before the
		// assertion so it is removed even when the match fails.
		final String act = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
		file.delete();
		// The pattern checks the vendor header, the title, premises PP1, the cadastral number 1737
		// saved above, device B1 and the first receipt PP1-B1-1.
		assertTrue(act, act.matches("(?s)Bar Lipa d.o.o.\nLipova 1\n1000 Ljubljana\nDavčna številka: 12345679\n.*INTERNI AKT.*"
			+ "Oznaka poslovnega prostora:\nPP1\n.*Številka katastrske občine:\n1737\n.*Oznaka naprave: +B1\n.*Prvi račun: +PP1-B1-1.*"));
	}
}
