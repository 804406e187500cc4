/*
 * Tests the product editor reached through Izdelki on the manager screen, with the fixture's
 * drinks product and group already present. One test creates a product with a price, tax rate and
 * colour, finds it by search, edits its price and soft-deletes it. The other checks that an empty
 * price is accepted only with the price-set-at-sale option. The find helper scans findAll for a
 * name and gives null when none matches, which is how a refused save or a deletion shows.
 */
package si.quasara.simpos.client.android.lite.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import si.quasara.android.commons.data.Money;
import si.quasara.simpos.client.android.core.ColorFactory;
import si.quasara.simpos.client.android.data.SloTaxRateManager;
import si.quasara.simpos.client.android.data.product.Product;
import si.quasara.simpos.client.android.db.ProductEntityManager;
import si.quasara.simpos.lite.Start;
import si.quasara.simpos.client.android.Fixture;

@RunWith(RobolectricTestRunner.class)
public class ProductEditActivityTest {

	private Start app;

	@Before
	public void setUp() throws Exception {
		Fixture.setUpManager(true);
		Fixture.drinksProduct();
		app = Fixture.manager();
		app.step("tap Izdelki");
	}

	@Test
	public void productIsCreatedFoundEditedAndSoftDeleted() {
		app.step("tap add_new_entity_button");
		app.step("type product_name_edit_text Čaj");
		// The price is typed with a decimal comma and stored as Money 2.10.
		app.step("type product_price_edit_text 2,10");
		app.step("select product_tax_rate_spinner 9.5%");
		app.step("tap product_color_picker_button");
		// Picks the preset at index 2, the third one; the stored colour must equal
		// ColorFactory.COLORS.get(2).
		app.step("select preset_color_picker_grid 2");
		app.step("menu save_entity");

		final Product tea = find("Čaj");
		assertEquals(new Money("2.10"), tea.getPrice().getBaseGrossPrice());
		assertEquals(SloTaxRateManager.LO_VAT, tea.getPrice().getTaxRate());
		// No group was chosen, so the product goes into the existing drinks group, Pijače.
		assertEquals("Pijače", tea.getGroup().getName());
		assertEquals((int) ColorFactory.COLORS.get(2), tea.getDisplayColorRgb());

		app.step("type entity_search_edit_text ča");
		// The search text ča leaves exactly one row in the list.
		assertEquals(1, ((ListView) app.top().findViewById(android.R.id.list)).getCount());
		app.step("tap Čaj");
		app.step("type product_price_edit_text 2,30");
		app.step("menu save_entity");
		assertEquals(new Money("2.30"), new ProductEntityManager(Fixture.context()).load(tea.getId()).getPrice().getBaseGrossPrice());

		app.step("tap Čaj");
		app.step("menu delete_entity");
		app.step("dialog Da");
		// Soft delete: the product still loads by id with its deleted flag, while findAll and the
		// list leave it out.
		assertTrue(new ProductEntityManager(Fixture.context()).load(tea.getId()).isDeleted());
		assertNull(find("Čaj"));
		assertEquals(0, ((ListView) app.top().findViewById(android.R.id.list)).getCount());
	}

	@Test
	public void priceMayStayEmptyOnlyWhenSetAtSale() {
		app.step("tap add_new_entity_button");
		app.step("type product_name_edit_text Malica");
		app.step("menu save_entity");
		// With no price and without price set at sale, the save is refused and the editor stays
		// open.
		assertTrue(app.top() instanceof ProductEditActivity);
		assertNotNull(((EditText) app.find("product_price_edit_text")).getError());
		assertNull(find("Malica"));

		app.step("check price_set_at_sale_checkbox");
		app.step("menu save_entity");
		final Product lunch = find("Malica");
		assertTrue(lunch.isPriceSetAtSale());
		// With the option on, the product is saved with no base gross price.
		assertNull(lunch.getPrice().getBaseGrossPrice());
		assertFalse(app.top() instanceof ProductEditActivity);
	}

	private static Product find(final String name) {
		for (final Product product : new ProductEntityManager(Fixture.context()).findAll()) {
			if (product.getName().equals(name)) {
				return product;
			}
		}
		return null;
	}
}
