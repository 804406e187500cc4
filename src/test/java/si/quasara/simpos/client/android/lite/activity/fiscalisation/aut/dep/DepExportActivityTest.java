/*
 * Saves two invoices, one given a tax reference by hand and one without, and runs
 * DepExportActivity's writeData into a temporary folder. It then checks that the compact list of
 * the first receipt group in dep-export.json holds exactly the signed invoice's reference.
 */
package si.quasara.simpos.client.android.lite.activity.fiscalisation.aut.dep;

import static org.junit.Assert.assertEquals;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import si.quasara.simpos.client.android.Fixture;
import si.quasara.simpos.client.android.data.SloTaxRateManager;
import si.quasara.simpos.client.android.data.order.Order;
import si.quasara.simpos.client.android.db.OrderEntityManager;

/** Job 45: the DEP export writes the invoices' RKSV signatures into dep-export.json. */
@RunWith(RobolectricTestRunner.class)
public class DepExportActivityTest {

	@Rule
	public TemporaryFolder storage = new TemporaryFolder();

	@Test
	public void exportsSignaturesOfInvoices() throws Exception {
		Fixture.setUp(RuntimeEnvironment.getApplication());
		final Order signed = Fixture.invoice(RuntimeEnvironment.getApplication(),
			Fixture.product(RuntimeEnvironment.getApplication(), "Melange", "3.60", SloTaxRateManager.HI_VAT));
		// The reference is set by hand and saved. The test only compares it back as a string and
		// never parses it.
		signed.setTaxReference("eyJhbGciOiJFUzI1NiJ9.X1IxLUFUMV9LQVNTRS0xXzE.U2ljaGVyaGVpdHNlaW5yaWNodHVuZyBhdXNnZWZhbGxlbg");
		new OrderEntityManager(RuntimeEnvironment.getApplication()).save(signed);
		// The second invoice has no reference, so it must not appear in the compact list.
		new OrderEntityManager(RuntimeEnvironment.getApplication()).save(Fixture.invoice(RuntimeEnvironment.getApplication(),
			Fixture.product(RuntimeEnvironment.getApplication(), "Sacher", "4.90", SloTaxRateManager.HI_VAT)));
		final DepExportActivity activity = Robolectric.setupActivity(DepExportActivity.class);

		// writeData is called directly with the temporary folder, which skips any storage choice.
		activity.writeData(storage.getRoot());

		// Reads the file as UTF-8, parses it and takes the first element of the Belege-Gruppe
		// array.
		final JsonObject group = JsonParser.parseString(new String(Files.readAllBytes(new File(storage.getRoot(), "dep-export.json").toPath()),
			StandardCharsets.UTF_8)).getAsJsonObject().getAsJsonArray("Belege-Gruppe").get(0).getAsJsonObject();
		// The compact array rendered as JSON must be the one quoted reference, so the unsigned
		// invoice is left out.
		assertEquals("[\"" + signed.getTaxReference() + "\"]", group.getAsJsonArray("Belege-kompakt").toString());
	}
}
