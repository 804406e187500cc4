/*
 * Brackets the test with starting and stopping the in-process cloud server, whose DOCUMENTS map is
 * read and written directly as the document store. The test fills the local database with a paired
 * workstation, a saved invoice and a membership request tied to it, and seeds a fiscalised receipt
 * at the path the service will use for that invoice. It then runs the service's handler on a
 * separate thread and waits until the request has a cloud id. After that it destroys the service,
 * interrupts the thread, and checks both the local records and the documents the server now holds.
 */
package si.quasara.simpos.client.android.cloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Context;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cloud.CloudServer;
import si.quasara.android.commons.data.DocumentNumberFormatterProvider;
import si.quasara.android.commons.data.SlovenianDocumentNumberFormatter;
import si.quasara.android.commons.datetime.Timestamp;
import si.quasara.android.commons.json.DocumentNumberTypeAdapter;
import si.quasara.android.commons.json.GsonFactory;
import si.quasara.simpos.client.android.Fixture;
import si.quasara.simpos.client.android.data.SalesIntervalManager;
import si.quasara.simpos.client.android.data.SloTaxRateManager;
import si.quasara.simpos.client.android.data.numbering.FiscalisationIdsProvider;
import si.quasara.simpos.client.android.data.order.Order;
import si.quasara.simpos.client.android.data.pzs.MembershipType;
import si.quasara.simpos.client.android.data.pzs.NavezaMember;
import si.quasara.simpos.client.android.data.pzs.NavezaRequest;
import si.quasara.simpos.client.android.data.pzs.NavezaRequestType;
import si.quasara.simpos.client.android.db.NavezaRequestEntityManager;
import si.quasara.simpos.client.android.db.OrderEntityManager;
import si.quasara.simpos.client.android.db.SalesIntervalEntityManager;

/**
 * Job 74: one cycle of CloudSynchronizationService uploads the sales interval, the invoice and its
 * Naveza request to the cloud and takes the EOR the cloud holds for the invoice.
 */
@RunWith(RobolectricTestRunner.class)
public class CloudSynchronizationServiceTest {

	@Before
	public void setUp() throws Exception {
		CloudServer.start();
	}

	@After
	public void tearDown() {
		CloudServer.stop();
	}

	@Test
	public void uploadsIntervalInvoiceAndNavezaRequestAndTakesEor() throws Exception {
		final Context context = RuntimeEnvironment.getApplication();
		Fixture.setUp(context);
		// The second argument is the tenant; every document path below starts with "lipa/", so it
		// must match.
		Fixture.pairWithCloud(context, "ws-lipa-1", "lipa");
		// The document numbers as MainActivity formats them in this build.
		DocumentNumberFormatterProvider.setFormatter(new SlovenianDocumentNumberFormatter());
		// The ids are stored before the invoice is created, and the invoice's closing number is
		// read back below to build the receipt path.
		new FiscalisationIdsProvider(context).updateIds("PP1", "B1");
		final Order order = Fixture.invoice(context, Fixture.product(context, "Kava", "1.50", SloTaxRateManager.LO_VAT));
		order.setClosingTimestamp(Timestamp.now().addMinutes(-5));
		order.setTaxChecksum("a7e5f55e1dbb48b799268e1a6d8618a3");
		new OrderEntityManager(context).save(order);
		final NavezaMember member = new NavezaMember();
		member.setIme("Maja");
		member.setPriimek("Kos");
		member.setNewMembershipType(MembershipType.B);
		// The request is tied to the order by its id and carries the member serialised with the
		// app's Gson factory. The last assertion expects the server document's memberName to equal
		// the first name set here.
		final NavezaRequest naveza = new NavezaRequest(order.getId(), NavezaRequestType.CREATE, GsonFactory.create().toJson(member));
		new NavezaRequestEntityManager(context).save(naveza);
		// The cloud fiscalised this invoice earlier: it holds the receipt with its EOR.
		final String record = new DocumentNumberTypeAdapter().toString(SalesIntervalManager.getCurrent(context).getDocumentNumber(context));
		final String number = new DocumentNumberTypeAdapter().toString(order.getClosingDocumentNumber());
		// The receipt is seeded under interval and invoice number, and the same key is read back
		// after the sync. The seeded JSON has only a number and an eor, so the "lines" array
		// checked later can only come from the service's upload.
		CloudServer.DOCUMENTS.put("lipa/documents/posRecords/" + record + "/salesReceipts/" + number,
			JsonParser.parseString("{\"number\":\"" + number + "\",\"fiscalizationData\":{\"eor\":\"f6a4e9b0-3c3b-4b8a-9a1e-7d2c5b8e4f10\"}}").getAsJsonObject());

		// Only the create step of the service lifecycle runs. onHandleIntent is called directly
		// with a null intent rather than through a started intent.
		final CloudSynchronizationService service = Robolectric.buildService(CloudSynchronizationService.class).create().get();
		// The handler loops and blocks, so it runs off the test thread while the test polls.
		final Thread worker = new Thread(() -> service.onHandleIntent(null));
		// The loop then sleeps for ten minutes; interrupting the sleep ends it with an exception, which must not reach ACRA.
		worker.setUncaughtExceptionHandler((thread, e) -> { });
		worker.start();
		// The test waits only on the request's cloud id. The checks on the interval and invoice
		// below assume those are synced by the time this holds.
		Fixture.await(() -> new NavezaRequestEntityManager(context).findAll(order).get(0).getCloudId() != null);
		// The service is destroyed first, then the worker is interrupted to break its sleep; the
		// empty handler above swallows the exception that follows.
		service.onDestroy();
		worker.interrupt();

		assertNotNull(new SalesIntervalEntityManager(context).findLast().getCloudId());
		final Order synced = new OrderEntityManager(context).load(order.getId());
		// The invoice's cloud id is its formatted closing number, not the unformatted string used
		// in the path.
		assertEquals(order.getClosingDocumentNumber().toFormattedString(), synced.getCloudId());
		// The tax reference equals the eor seeded above, so it was taken from the cloud copy.
		assertEquals("f6a4e9b0-3c3b-4b8a-9a1e-7d2c5b8e4f10", synced.getTaxReference());
		final JsonObject receipt = CloudServer.DOCUMENTS.get("lipa/documents/posRecords/" + record + "/salesReceipts/" + number);
		// The first line's product name must be the local product's, which shows the upload
		// replaced the seeded receipt.
		assertEquals("Kava", receipt.getAsJsonArray("lines").get(0).getAsJsonObject().getAsJsonObject("product").get("name").getAsString());
		// The request document is stored under the cloud id the service wrote back locally.
		assertEquals("Maja", CloudServer.DOCUMENTS.get("lipa/navezaRequest/" + new NavezaRequestEntityManager(context).findAll(order).get(0).getCloudId())
			.get("memberName").getAsString());
	}
}
