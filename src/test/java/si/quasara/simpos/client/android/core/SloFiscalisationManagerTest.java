package si.quasara.simpos.client.android.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.content.Context;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import si.quasara.simpos.client.android.VendorProvider;
import si.quasara.simpos.client.android.data.numbering.FiscalisationIdsProvider;
import si.quasara.simpos.client.android.data.order.Order;
import si.quasara.simpos.client.android.db.OrderEntityManager;
import si.quasara.simpos.client.android.fiscalisation.slo.FursServer;
import si.quasara.simpos.client.android.Fixture;
import si.quasara.simpos.lite.Start;

@RunWith(RobolectricTestRunner.class)
public class SloFiscalisationManagerTest {

	/**
	 * An invoice issued in the order editor by a registered vendor carries the EOR the FURS stand-in
	 * gave; the stand-in took the request's JWS as signed with the certificate, and got the ZOI the
	 * app computed and the tax lines per rate.
	 */
	@Test
	public void invoiceCarriesEorFromFurs() throws Exception {
		final Context context = Fixture.setUpFurs(true);
		Fixture.registerAtFurs(context);
		final Start app = new Start();
		app.launch();
		Fixture.sell(app);

		final Order order = new OrderEntityManager(context).findAll().get(0);
		final JsonObject invoice = FursServer.INVOICES.get(order.getTaxReference());
		assertEquals(order.getTaxChecksum(), invoice.get("ProtectedID").getAsString());
		assertEquals("{\"BusinessPremiseID\":\"PP1\",\"ElectronicDeviceID\":\"B1\",\"InvoiceNumber\":\"1\"}", invoice.get("InvoiceIdentifier").toString());
		assertEquals(12345679, invoice.get("TaxNumber").getAsLong());
		assertEquals(87654326, invoice.get("OperatorTaxNumber").getAsLong());
		assertEquals("4.50", invoice.get("InvoiceAmount").getAsString());
		assertEquals("[{\"VAT\":[{\"TaxRate\":9.5,\"TaxableAmount\":1.37,\"TaxAmount\":0.13},{\"TaxRate\":22,\"TaxableAmount\":2.46,\"TaxAmount\":0.54}]}]",
				invoice.get("TaxesPerSeller").toString());
		assertFalse(invoice.get("SubsequentSubmit").getAsBoolean());
	}

	/** FURS knows no such premise (S006): the vendor counts as unregistered again, the invoice stays without EOR and the error is shown. */
	@Test
	public void unknownPremiseUnregistersVendor() throws Exception {
		final Context context = Fixture.setUpFurs(true);
		Fixture.registerAtFurs(context);
		new FiscalisationIdsProvider(context).updateIds("PP9", "B1");
		final Start app = new Start();
		app.launch();
		Fixture.sell(app);

		assertNull(new OrderEntityManager(context).findAll().get(0).getTaxReference());
		assertFalse(VendorProvider.getVendor(context).isRegisteredToFurs());
		assertEquals("Poslovni prostor ni prijavljen", ShadowToast.getTextOfLatestToast());
	}
}
