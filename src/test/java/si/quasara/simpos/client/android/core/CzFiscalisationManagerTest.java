/*
 * Runs a local EET server around each test and points the JVM's default trust store properties at
 * the app's PKCS12 store, clearing them afterwards. The first test gives the vendor a tax number,
 * sets the premise and register ids, loads a signing certificate and fiscalises a one-line
 * invoice. Because the reply comes back asynchronously, it waits until the order has a tax
 * reference (the FIK) or an error is reported. It then checks the sale the server recorded under
 * that FIK. The second test needs no server and only checks how InvoiceSummary classes a line with
 * no VAT.
 */
package si.quasara.simpos.client.android.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import eet.EetServer;
import si.quasara.android.commons.data.Money;
import si.quasara.android.commons.data.Price;
import si.quasara.simpos.client.android.Fixture;
import si.quasara.simpos.client.android.VendorProvider;
import si.quasara.simpos.client.android.data.CzTaxRateManager;
import si.quasara.simpos.client.android.data.Vendor;
import si.quasara.simpos.client.android.data.numbering.FiscalisationIdsProvider;
import si.quasara.simpos.client.android.data.order.Order;
import si.quasara.simpos.client.android.data.product.Product;
import si.quasara.simpos.client.android.db.VendorEntityManager;
import si.quasara.simpos.client.android.fiscalisation.CertificateManager;
import si.quasara.simpos.client.android.fiscalisation.FiscalisationManager;
import si.quasara.simpos.client.android.fiscalisation.cz.data.request.InvoiceSummary;

/** Job 62: an invoice registered with EET through CzFiscalisationManager, the FIK read back. */
@RunWith(RobolectricTestRunner.class)
public class CzFiscalisationManagerTest {

	@Before
	public void setUp() throws Exception {
		EetServer.start();
		// EET is called without the app's trust store: the JVM's default trust must know the stand-in's CA.
		System.setProperty("javax.net.ssl.trustStore", "src/main/res/raw/mg_truststore");
		System.setProperty("javax.net.ssl.trustStorePassword", "TRUSTSTORE_PASSWORD");
		System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
	}

	@After
	public void tearDown() {
		EetServer.stop();
		// Clearing the properties keeps this trust store setting from carrying into tests run
		// later in the same JVM.
		System.clearProperty("javax.net.ssl.trustStore");
		System.clearProperty("javax.net.ssl.trustStorePassword");
		System.clearProperty("javax.net.ssl.trustStoreType");
	}

	@Test
	public void registersSaleAndKeepsFik() throws Exception {
		final Activity activity = Robolectric.setupActivity(Activity.class);
		Fixture.setUp(activity);
		final Vendor vendor = VendorProvider.getVendor(activity);
		vendor.setTaxNumber("CZ12345678");
		new VendorEntityManager(activity).save(vendor);
		new FiscalisationIdsProvider(activity).updateIds("11", "POKLADNA1");
		// The certificate is loaded before fiscalise because the request is signed with it.
		CertificateManager.getInstance(activity).update(new File("stubs/certs/server.p12"), "changeit");
		final Order order = Fixture.invoice(activity, new Product("Pivo", "", null, new Price(new Money("45.00"), CzTaxRateManager.HI_VAT)));

		// Both error callbacks feed one list, so a single assertion covers either kind of failure.
		final List<String> errors = new ArrayList<>();
		CzFiscalisationManager.getInstance().fiscalise(activity, order, false, new FiscalisationManager.FiscaliseCallback() {
			@Override
			public void onFiscalisedSuccessfully() {
			}

			@Override
			public void onError(final String message) {
				errors.add(message);
			}

			@Override
			public void onCatastrophicError(final String message) {
				errors.add(message);
			}
		});
		// The wait also ends on an error, so a rejected request fails at once instead of waiting
		// for a FIK that never comes.
		Fixture.await(() -> order.getTaxReference() != null || !errors.isEmpty());

		// Comparing with "[]" puts any error messages into the failure output.
		assertEquals("[]", errors.toString());
		// The server keys sales by the FIK it returned, so a hit here also shows the app stored
		// that same FIK.
		final Map<String, String> sale = EetServer.SALES.get(order.getTaxReference());
		assertNotNull(sale);
		assertEquals("CZ12345678", sale.get("dic_popl"));
		// The total is sent as a two-decimal string matching the single 45.00 line.
		assertEquals("45.00", sale.get("celk_trzba"));
		// The order number field uses the closing number's toString, not its formatted string.
		assertEquals(order.getClosingDocumentNumber().toString(), sale.get("porad_cis"));
		assertNotNull(order.getFiscalisationTimestamp());
	}

	@Test
	public void reportsNoVatSaleAsBaseNotSubjectToVat() {
		final Activity activity = Robolectric.setupActivity(Activity.class);
		Fixture.setUp(activity);
		final Order order = Fixture.invoice(activity, new Product("Vstopnica", "", null, new Price(new Money("30.00"), CzTaxRateManager.NO_VAT)));

		// A single 30.00 item at NO_VAT makes the gross total 30.00, and all of it must appear as
		// the exempted amount.
		assertEquals(order.getGrossTotal(), new InvoiceSummary(order).getExemptedFromVatAmount());
	}
}
