/*
 * Places an order for paper rolls from DirectOrderActivity against the local DirectOrderServer,
 * which is started and stopped around each test. The test waits for three products, raises the
 * quantity of the first product and places the order while a PrinterSink captures printed text. It
 * then checks the order the server received and checks that the confirmation printout carries its
 * number.
 */
package si.quasara.simpos.client.android.core.directorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import directorder.DirectOrderServer;
import si.quasara.simpos.client.android.Fixture;
import si.quasara.simpos.client.android.core.R;

@RunWith(RobolectricTestRunner.class)
public class DirectOrderActivityTest {

	@Before
	public void setUp() throws Exception {
		DirectOrderServer.start();
	}

	@After
	public void tearDown() {
		DirectOrderServer.stop();
	}

	@Test
	public void ordersPaperRollsAndPrintsTheConfirmation() throws Exception {
		Fixture.setUp(RuntimeEnvironment.getApplication());
		Fixture.usePrinter(RuntimeEnvironment.getApplication());
		final DirectOrderActivity activity = Robolectric.setupActivity(DirectOrderActivity.class);
		final ListView products = activity.findViewById(R.id.direct_order_products_listview);
		// Products load after setup, so the count is awaited first.
		Fixture.await(() -> products.getCount() == 3);
		// Measuring and laying out the list makes the ListView create its row views; without this
		// step getChildAt(0) would return null.
		products.measure(0, 0);
		products.layout(0, 0, 480, 2000);
		products.getChildAt(0).findViewById(R.id.qty_up_button).performClick();
		products.getChildAt(0).findViewById(R.id.qty_up_button).performClick();
		// Try-with-resources closes the printer sink even when an assertion inside fails.
		try (Fixture.PrinterSink printer = new Fixture.PrinterSink()) {
			activity.findViewById(R.id.direct_order_place_button).performClick();
			// The wait needs both the received order and a shown dialog before anything is read.
			Fixture.await(() -> !DirectOrderServer.ORDERS.isEmpty() && ShadowDialog.getLatestDialog() != null);
			final JsonObject order = DirectOrderServer.ORDERS.values().iterator().next();
			assertEquals("12345678", order.get("vendorTaxNumber").getAsString());
			// Two presses of the up button must give the first line a quantity amount of 20.
			assertEquals(20, order.getAsJsonArray("lines").get(0).getAsJsonObject().getAsJsonObject("quantity").get("amount").getAsInt());
			final String number = order.get("orderNumber").getAsString();
			// The confirmation printout must contain the order number the server received.
			assertTrue(printer.text().contains(number));
		}
	}
}
