/*
 * Tests the product group editor reached from the manager screen, starting from the fixture's
 * drinks group and its product, which is kept in coffee. It covers creating a group, changing the
 * tax rate of a group's products from the group menu, and two delete refusals: for a group that
 * still holds products and for the last group left. The find helper scans findAll for a name and
 * gives null when none matches.
 */
package si.quasara.simpos.client.android.lite.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import si.quasara.simpos.client.android.data.SloTaxRateManager;
import si.quasara.simpos.client.android.data.product.Product;
import si.quasara.simpos.client.android.data.product.ProductGroup;
import si.quasara.simpos.client.android.db.ProductEntityManager;
import si.quasara.simpos.client.android.db.ProductGroupEntityManager;
import si.quasara.simpos.lite.Start;
import si.quasara.simpos.client.android.Fixture;

@RunWith(RobolectricTestRunner.class)
public class ProductGroupEditActivityTest {

	private Start app;
	private Product coffee;

	@Before
	public void setUp() throws Exception {
		Fixture.setUpManager(true);
		coffee = Fixture.drinksProduct();
		app = Fixture.manager();
		app.step("tap product_groups_menu_button");
	}

	@Test
	public void groupIsCreatedAndItsProductsGetANewTaxRate() {
		app.step("tap add_new_entity_button");
		app.step("type product_group_name_edit_text Hrana");
		app.step("type product_group_description_edit_text jedi");
		app.step("tap product_group_color_picker_button");
		app.step("select preset_color_picker_grid 1");
		app.step("menu save_entity");
		final ProductGroup food = find("Hrana");
		assertEquals("jedi", food.getDescription());

		app.step("tap Pijače");
		app.step("menu change_tax_rate_on_products");
		// Choosing 9,5% in the dialog rewrites the tax rate of the group's product, so coffee
		// reloads with LO_VAT.
		app.step("dialog 9,5%");
		assertEquals(SloTaxRateManager.LO_VAT, new ProductEntityManager(Fixture.context()).load(coffee.getId()).getPrice().getTaxRate());
	}

	@Test
	public void groupWithProductsAndTheLastGroupAreNotDeleted() {
		app.step("tap add_new_entity_button");
		app.step("type product_group_name_edit_text Hrana");
		app.step("menu save_entity");

		app.step("tap Pijače");
		app.step("menu delete_entity");
		app.step("dialog Da");
		// Pijače still holds coffee, so the deletion is refused with the contains-products
		// message.
		assertEquals(Fixture.context().getString(si.quasara.simpos.client.android.lite.R.string.cant_delete_product_group_that_contains_products),
			Fixture.message());
		app.step("dialog V redu");
		// Leaves the editor without saving and returns to the group list.
		app.step("menu cancel_entity_edit");

		app.step("tap Hrana");
		app.step("menu delete_entity");
		app.step("dialog Da");
		// Hrana has no products and another group exists, so it is deleted and no longer found.
		assertTrue(find("Hrana") == null);

		app.step("tap Pijače");
		app.step("menu delete_entity");
		app.step("dialog Da");
		// Pijače is now the only group, so the last-group message shows and the group stays
		// undeleted.
		assertEquals(Fixture.context().getString(si.quasara.simpos.client.android.lite.R.string.cant_delete_last_product_group),
			Fixture.message());
		assertFalse(find("Pijače").isDeleted());
	}

	private static ProductGroup find(final String name) {
		for (final ProductGroup group : new ProductGroupEntityManager(Fixture.context()).findAll()) {
			if (group.getName().equals(name)) {
				return group;
			}
		}
		return null;
	}
}
