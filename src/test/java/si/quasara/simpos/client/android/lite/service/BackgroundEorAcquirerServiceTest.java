package si.quasara.simpos.client.android.lite.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import si.quasara.simpos.client.android.data.order.Order;
import si.quasara.simpos.client.android.db.OrderEntityManager;
import si.quasara.simpos.client.android.fiscalisation.slo.FursServer;
import si.quasara.simpos.client.android.Fixture;
import si.quasara.simpos.lite.Start;

@RunWith(RobolectricTestRunner.class)
public class BackgroundEorAcquirerServiceTest {

	/**
	 * An invoice issued while FURS is down gets its EOR from the background service once FURS is up
	 * again: when the app starts later, the service it starts sends the invoice as submitted later.
	 */
	@Test
	public void invoiceIssuedWhileFursDownGetsEorLater() throws Exception {
		final Context context = Fixture.setUpFurs(true);
		Fixture.registerAtFurs(context);
		FursServer.stop();
		final Start app = new Start();
		app.launch();
		Fixture.sell(app);
		assertNull(new OrderEntityManager(context).findAll().get(0).getTaxReference());

		FursServer.start();
		// the service leaves invoices of the last minute to the checkout
		Thread.sleep(61000);
		new Start().launch();
		Order order = new OrderEntityManager(context).findAll().get(0);
		for (int i = 0; i < 100 && order.getTaxReference() == null; i++) {
			app.step("wait");
			order = new OrderEntityManager(context).findAll().get(0);
		}
		assertEquals(order.getTaxChecksum(), FursServer.INVOICES.get(order.getTaxReference()).get("ProtectedID").getAsString());
		assertTrue(FursServer.INVOICES.get(order.getTaxReference()).get("SubsequentSubmit").getAsBoolean());
	}
}
