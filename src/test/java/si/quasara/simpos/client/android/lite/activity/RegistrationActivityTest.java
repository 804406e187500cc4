/*
 * Tests the registration form, opened from the order editor's menu in a trial and sent to a local
 * registration server that refuses it. Before each test the server's recorded registrations are
 * cleared, the server is started, the app is launched and the form is opened; after each test the
 * server stops. The fill helper types the fields and presses send, so each call is one send
 * attempt. The tests check the JSON the server received, and that a refusal leaves the trial, the
 * token file and the vendor tax number as they were.
 */
package si.quasara.simpos.client.android.lite.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.widget.EditText;

import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import registration.RegistrationServer;
import si.quasara.simpos.client.android.VendorProvider;
import si.quasara.simpos.client.android.Fixture;
import si.quasara.simpos.client.android.lite.LicenceManager;
import si.quasara.simpos.client.android.lite.R;
import si.quasara.simpos.lite.Start;
import si.quasara.simpos.lite.activity.LiteOrderEditActivity;

/** Job 3: the registration request from the order editor's menu, which the registration server refuses. */
@RunWith(RobolectricTestRunner.class)
public class RegistrationActivityTest {

	private final Start app = new Start();

	@Before
	public void open() throws Exception {
		Fixture.setUpTrial();
		RegistrationServer.REGISTRATIONS.clear();
		RegistrationServer.start();
		app.launch();
		app.step("menu register_item");
	}

	@After
	public void close() {
		RegistrationServer.stop();
	}

	/**
	 * Each call overwrites email, phone, header and comment and presses send once; the tax number
	 * field keeps the value it already holds.
	 */
	private void fill(final String email, final String header) {
		app.step("type reg_email_edit_text " + email);
		app.step("type reg_phone_edit_text 041 123 456");
		app.step("type reg_receipt_header_edit_text " + header);
		app.step("type reg_comment_edit_text Dve blagajni");
		app.step("menu send_registration_request");
	}

	@Test
	public void sendsTheFormAndShowsTheRefusal() throws Exception {
		fill("ana@lipa.si", "Trgovina Lipa, Kranj");
		// The refusal arrives asynchronously, so the test waits until the latest dialog's message
		// contains 403.
		Fixture.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null && shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage() != null
			&& shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().contains("403"));

		// The request nests name, tax number, email and phone under companyInfo, with header,
		// comment and origin country at the top level.
		final JsonObject sent = RegistrationServer.REGISTRATIONS.get(0);
		final JsonObject company = sent.getAsJsonObject("companyInfo");
		assertEquals(Fixture.VENDOR_NAME, company.get("name").getAsString());
		assertEquals(Fixture.TAX_NUMBER, company.get("vatId").getAsString());
		assertEquals("ana@lipa.si", company.get("email").getAsString());
		assertEquals("041 123 456", company.get("phone").getAsString());
		assertEquals("Trgovina Lipa, Kranj", sent.get("header").getAsString());
		assertEquals("Dve blagajni", sent.get("comment").getAsString());
		assertEquals("SLOVENIA", sent.get("originCountry").getAsString());
		final AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.registration_error_title), shadowOf(dialog).getTitle().toString());

		assertTrue(LicenceManager.getInstance().isTrial());
		assertFalse(LicenceManager.getInstance().isRegistrationInProcess());
		// No token file was written, so the refused request leaves no registration in process.
		assertFalse(RuntimeEnvironment.getApplication().getFileStreamPath(LicenceManager.TOKEN_FILE_NAME).exists());
		assertEquals(Fixture.TAX_NUMBER, VendorProvider.getVendor(RuntimeEnvironment.getApplication()).getTaxNumber());
		app.step("dialog V redu");
		assertTrue(app.top() instanceof LiteOrderEditActivity);
	}

	@Test
	public void refusesAnEmptyOrMalformedFieldBeforeSending() throws Exception {
		// An empty header is refused on its field before sending.
		fill("ana@lipa.si", "");
		assertNotNull(((EditText) app.find("reg_receipt_header_edit_text")).getError());
		// An email with nothing after the domain name is refused.
		fill("ana@lipa", "Trgovina Lipa, Kranj");
		assertNotNull(((EditText) app.find("reg_email_edit_text")).getError());
		// A blank tax number, a field the fill calls do not touch, makes the next otherwise valid
		// send fail on that field.
		app.step("type reg_party_vat_id_edit_text  ");
		fill("ana@lipa.si", "Trgovina Lipa, Kranj");
		assertNotNull(((EditText) app.find("reg_party_vat_id_edit_text")).getError());
		// Waits in case a request went out off the main thread, then checks that none of the three
		// attempts reached the server.
		Thread.sleep(500);
		assertTrue(RegistrationServer.REGISTRATIONS.isEmpty());
		assertTrue(app.top() instanceof RegistrationActivity);
	}
}
