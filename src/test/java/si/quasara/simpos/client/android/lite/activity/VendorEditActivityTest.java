/*
 * Tests the vendor editor opened from the manager screen. setUp builds the manager fixture and
 * opens the editor. The tests type into its fields, save, and read the stored vendor and the
 * premise and device ids back through VendorProvider and FiscalisationIdsProvider.
 */
package si.quasara.simpos.client.android.lite.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import si.quasara.simpos.client.android.VendorProvider;
import si.quasara.simpos.client.android.data.Vendor;
import si.quasara.simpos.client.android.data.numbering.FiscalisationIdsProvider;
import si.quasara.simpos.lite.Start;
import si.quasara.simpos.client.android.Fixture;

@RunWith(RobolectricTestRunner.class)
public class VendorEditActivityTest {

	private Start app;

	@Before
	public void setUp() throws Exception {
		Fixture.setUpManager(true);
		app = Fixture.manager();
		app.step("tap Podjetje");
	}

	@Test
	public void vendorDataAndPremiseIdsAreSaved() {
		// The name prefilled from the fixture shows that the editor loads the saved vendor.
		assertEquals("Bar Lipa d.o.o.", ((EditText) app.find("vendor_name_edit_text")).getText().toString());
		app.step("type vendor_name_edit_text Bar Lipa s.p.");
		app.step("type vendor_address_line_1_edit_text Lipova 2");
		app.step("type vendor_address_community_edit_text Ljubljana");
		app.step("type organization_unit_id_edit_text PP2");
		app.step("type workstation_id_edit_text B2");
		app.step("menu save_entity");

		final Vendor vendor = VendorProvider.getVendor(Fixture.context());
		assertEquals("Bar Lipa s.p.", vendor.getName());
		// The tax number is not typed, so its fixture value must survive the save unchanged.
		assertEquals("12345679", vendor.getTaxNumber());
		assertEquals("Lipova 2", vendor.getGeographicAddress().getAddressLine1());
		assertEquals("Ljubljana", vendor.getGeographicAddress().getMunicipality());
		final FiscalisationIdsProvider ids = new FiscalisationIdsProvider(Fixture.context());
		assertEquals("PP2", ids.getOrgUnitId());
		assertEquals("B2", ids.getWorkstationId());
		// A valid save closes the editor and returns to ManagerActivity.
		assertTrue(app.top() instanceof ManagerActivity);
	}

	@Test
	public void premiseIdsMustBeShortPlainAlphanumeric() {
		// ŠPORT1 contains a non-ASCII letter, and BLAGAJNA1 is nine characters long. Each value
		// breaks one of the rules the test name states.
		app.step("type organization_unit_id_edit_text ŠPORT1");
		app.step("type workstation_id_edit_text BLAGAJNA1");
		app.step("menu save_entity");
		assertNotNull(((EditText) app.find("organization_unit_id_edit_text")).getError());
		assertNotNull(((EditText) app.find("workstation_id_edit_text")).getError());
		// The stored premise id is still the fixture's, so the refused save changed nothing.
		assertEquals("PP1", new FiscalisationIdsProvider(Fixture.context()).getOrgUnitId());
	}
}
