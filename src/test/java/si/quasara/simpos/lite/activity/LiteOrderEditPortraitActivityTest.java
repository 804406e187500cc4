/*
 * Robolectric test that stores the PORTRAIT_MODE preference before launch, so the app opens the
 * portrait order editor. It then adds a product through the separate product picker and checks the
 * order that the editor holds.
 */
package si.quasara.simpos.lite.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.preference.PreferenceManager;

import androidx.fragment.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import si.quasara.simpos.client.android.core.activity.OrderViewFragment;
import si.quasara.simpos.client.android.core.activity.SelectProductPortraitActivity;
import si.quasara.simpos.client.android.data.order.Order;
import si.quasara.simpos.lite.R;
import si.quasara.simpos.lite.Start;
import si.quasara.simpos.client.android.Fixture;

@RunWith(RobolectricTestRunner.class)
public class LiteOrderEditPortraitActivityTest {

	@Test
	public void addsProductsPickedFromTheProductPicker() throws Exception {
		Fixture.setUpShop();
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putBoolean("PORTRAIT_MODE", true).commit();
		final Start app = new Start();
		app.launch();
		assertTrue(app.top() instanceof LiteOrderEditPortraitActivity);
		app.step("tap Dodaj postavko");
		// Adding a line opens a separate picker activity instead of showing products in the
		// editor.
		assertTrue(app.top() instanceof SelectProductPortraitActivity);
		app.step("tap Pijače");
		app.step("tap Sok");

		// Picking juice returns to the editor, and the order now has one line at 2.00.
		final Order order = ((OrderViewFragment) ((FragmentActivity) app.top()).getSupportFragmentManager()
			.findFragmentById(R.id.order_pos_view_fragment)).getOrder();
		assertEquals(1, order.getLines().size());
		assertEquals("Sok", order.getLines().get(0).getName());
		Fixture.assertMoney("2.00", order.getGrossTotal());
	}
}
