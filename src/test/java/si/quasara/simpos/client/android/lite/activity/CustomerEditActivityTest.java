/*
 * Drives the customer editor from the manager screens. setUp opens Stranke, starts a new customer
 * and fills in the name, VAT liability, address and city, but no tax number, so each test supplies
 * or omits it. Results are checked in the database through find, which scans findAllCustomers for
 * a name and gives null when none matches.
 */
package si.quasara.simpos.client.android.lite.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import si.quasara.simpos.client.android.data.Party;
import si.quasara.simpos.client.android.db.PartyEntityManager;
import si.quasara.simpos.lite.Start;
import si.quasara.simpos.client.android.Fixture;

@RunWith(RobolectricTestRunner.class)
public class CustomerEditActivityTest {

	private Start app;

	@Before
	public void setUp() throws Exception {
		Fixture.setUpManager(true);
		app = Fixture.manager();
		app.step("tap Stranke");
		app.step("tap add_new_entity_button");
		app.step("type party_name_edit_text Lipa d.d.");
		app.step("check party_vat_liable_check_box");
		app.step("type party_address_line_1_edit_text Cesta 5");
		app.step("type party_address_city_edit_text Kranj");
	}

	@Test
	public void customerIsCreatedEditedAndSoftDeleted() {
		// The prefix is typed in lower case and saved upper-cased: si12345679 becomes SI12345679.
		app.step("type party_vat_id_edit_text si12345679");
		app.step("menu save_entity");
		final Party customer = find("Lipa d.d.");
		assertEquals("SI12345679", customer.getVatId());
		// The new party must be a taxable customer and not a POS user.
		assertTrue(customer.isTaxablePerson() && customer.isCustomer() && !customer.isPosUser());
		assertEquals("Kranj", customer.getGeographicAddress().getCity());

		app.step("tap Lipa d.d.");
		app.step("type party_comment_edit_text dostava");
		app.step("menu save_entity");
		assertEquals("dostava", find("Lipa d.d.").getComment());

		app.step("tap Lipa d.d.");
		app.step("menu delete_entity");
		app.step("dialog Da");
		// Deletion is soft: the row still loads by id with its deleted flag set, while
		// findAllCustomers no longer returns it.
		assertTrue(new PartyEntityManager(Fixture.context()).load(customer.getId()).isDeleted());
		assertNull(find("Lipa d.d."));
	}

	@Test
	public void wrongOrMissingTaxNumberIsRefused() {
		// With VAT liability checked, saving without a tax number puts an error on the field.
		app.step("menu save_entity");
		assertNotNull(((EditText) app.find("party_vat_id_edit_text")).getError());
		// A number without the si prefix is refused too, and the editor stays open with nothing
		// saved.
		app.step("type party_vat_id_edit_text 12345678");
		app.step("menu save_entity");
		assertNotNull(((EditText) app.find("party_vat_id_edit_text")).getError());
		assertTrue(app.top() instanceof CustomerEditActivity);
		assertNull(find("Lipa d.d."));
	}

	private static Party find(final String name) {
		for (final Party party : new PartyEntityManager(Fixture.context()).findAllCustomers()) {
			if (party.getName().equals(name)) {
				return party;
			}
		}
		return null;
	}
}
