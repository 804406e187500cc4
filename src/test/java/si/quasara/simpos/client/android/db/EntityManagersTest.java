/*
 * Robolectric tests that save product groups, a product and a customer party through the entity
 * managers and read them back by the id the save left on each object. They check that links
 * between rows survive the round trip: a product keeps its group and price, and a group keeps its
 * parent. The referenced group is always saved before the object that points at it.
 */
package si.quasara.simpos.client.android.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import si.quasara.android.commons.data.Money;
import si.quasara.android.commons.data.Price;
import si.quasara.simpos.client.android.data.Party;
import si.quasara.simpos.client.android.data.PartyRole;
import si.quasara.simpos.client.android.data.SloTaxRateManager;
import si.quasara.simpos.client.android.data.product.Product;
import si.quasara.simpos.client.android.data.product.ProductGroup;

@RunWith(RobolectricTestRunner.class)
public class EntityManagersTest {

	@Test
	public void freshDatabaseKeepsProductWithItsGroup() {
		final Context context = RuntimeEnvironment.getApplication();
		final ProductGroup group = new ProductGroup("Pijače", "napitki");
		new ProductGroupEntityManager(context).save(group);
		final Product product = new Product("Kava", "espresso", group, new Price(new Money("1.50"), SloTaxRateManager.LO_VAT));
		new ProductEntityManager(context).save(product);

		// This manager is built from the helper returned by getInstance rather than from the
		// context, so the read takes a second construction path and must still return the product
		// with its group and price.
		final ProductEntityManager fresh = new ProductEntityManager(SimposDatabaseHelper.getInstance(context));
		final Product read = fresh.load(product.getId());
		assertEquals("Kava", read.getName());
		assertEquals("Pijače", read.getGroup().getName());
		assertEquals(new Money("1.50"), read.getPrice().getBaseGrossPrice());
		assertEquals(SloTaxRateManager.LO_VAT, read.getPrice().getTaxRate());
		// contains relies on Product equality, so this also checks that the loaded product equals
		// the one the group query yields.
		assertTrue(fresh.findByGroup(group).contains(read));
	}

	@Test
	public void productGroupKeepsItsParentGroup() {
		final Context context = RuntimeEnvironment.getApplication();
		final ProductGroup drinks = new ProductGroup("Pijače", "napitki");
		new ProductGroupEntityManager(context).save(drinks);
		// The four-argument constructor takes the parent group last; the third argument is left
		// null here.
		final ProductGroup hot = new ProductGroup("Topli napitki", "", null, drinks);
		new ProductGroupEntityManager(context).save(hot);

		final ProductGroup read = new ProductGroupEntityManager(context).load(hot.getId());
		assertEquals("Pijače", read.getParentGroup().getName());
	}

	@Test
	public void partyCommentOfDigitsIsReadBackAsWritten() {
		final Context context = RuntimeEnvironment.getApplication();
		final Party customer = new Party(null, "Bor");
		customer.addRole(PartyRole.CUSTOMER);
		// A comment of digits only, with a leading zero: reading back "0071" rather than "71"
		// shows it is stored and returned as text, not as a number.
		customer.setComment("0071");
		new PartyEntityManager(context).save(customer);

		assertEquals("0071", new PartyEntityManager(context).load(customer.getId()).getComment());
	}
}
