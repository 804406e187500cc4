/*
 * Tests SyncWithNavezaActivity against the local NavezaServer, which is started and stopped around
 * the test. A member is entered in AddMemberActivity and completed with the fields the plugin
 * would add. The member is then saved as an unprocessed CREATE request tied to a saved order. The
 * sync screen must list that request, send it after the user confirms, report success, and leave
 * the member stored on the server with the typed data.
 */
package si.quasara.simpos.client.android.core.plugin.pzs.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;

import java.util.Date;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import naveza.NavezaServer;
import si.quasara.android.commons.json.GsonFactory;
import si.quasara.simpos.client.android.Fixture;
import si.quasara.simpos.client.android.core.R;
import si.quasara.simpos.client.android.data.SloTaxRateManager;
import si.quasara.simpos.client.android.data.TenantConfig;
import si.quasara.simpos.client.android.data.order.Order;
import si.quasara.simpos.client.android.db.OrderEntityManager;
import si.quasara.simpos.client.android.data.pzs.MembershipType;
import si.quasara.simpos.client.android.data.pzs.NavezaMember;
import si.quasara.simpos.client.android.data.pzs.NavezaRequest;
import si.quasara.simpos.client.android.data.pzs.NavezaRequestType;
import si.quasara.simpos.client.android.db.NavezaRequestEntityManager;
import si.quasara.simpos.client.android.db.TenantConfigEntityManager;

/** Job 73: a new member, entered in AddMemberActivity and left unsent, is sent to Naveza from the sync screen. */
@RunWith(RobolectricTestRunner.class)
public class SyncWithNavezaActivityTest {

	@Before
	public void setUp() throws Exception {
		NavezaServer.start();
	}

	@After
	public void tearDown() {
		NavezaServer.stop();
	}

	@Test
	public void sendsPendingNewMember() {
		Fixture.setUp(RuntimeEnvironment.getApplication());
		final TenantConfig tenant = new TenantConfig();
		tenant.setNavezaAuthToken("PD-KRANJ-7F3C");
		// The Naveza token is saved in TenantConfig, as in the plugin tests.
		new TenantConfigEntityManager(RuntimeEnvironment.getApplication()).save(tenant);
		final AddMemberActivity add = Robolectric.setupActivity(AddMemberActivity.class);
		((EditText) add.findViewById(R.id.pzs_member_name)).setText("Maja");
		((EditText) add.findViewById(R.id.pzs_member_surname)).setText("Kos");
		((EditText) add.findViewById(R.id.pzs_member_birth_date)).setText("3.4.1990");
		((EditText) add.findViewById(R.id.pzs_member_address)).setText("Cesta 1");
		((EditText) add.findViewById(R.id.pzs_member_post_code)).setText("4000");
		((EditText) add.findViewById(R.id.pzs_member_post_name)).setText("Kranj");
		// addMember is called directly with a null view, and the result intent carries the new
		// member.
		add.addMember(null);
		final NavezaMember member = (NavezaMember) shadowOf(add).getResultIntent().getSerializableExtra(AddMemberActivity.ADDED_MEMBER_EXTRA);
		// What PzsPlugin stores for the member after the receipt when Naveza could not be reached.
		member.setNewMembershipType(MembershipType.B);
		member.setDatumProdaje(new Date());
		// This code is later expected on the server as PRISTOPNAIZJAVA.
		member.setSifra("2026-1-0");
		member.setAvtorizacija("PD-KRANJ-7F3C");
		final Order order = Fixture.invoice(RuntimeEnvironment.getApplication(),
			Fixture.product(RuntimeEnvironment.getApplication(), "Članarina B", "40.00", SloTaxRateManager.NO_VAT));
		// The order is saved first so that getId gives the id the request refers to.
		new OrderEntityManager(RuntimeEnvironment.getApplication()).save(order);
		// The member travels as GsonFactory JSON in a CREATE request that starts unprocessed,
		// which is what the sync screen lists.
		new NavezaRequestEntityManager(RuntimeEnvironment.getApplication())
			.save(new NavezaRequest(order.getId(), NavezaRequestType.CREATE, GsonFactory.create().toJson(member)));

		final SyncWithNavezaActivity sync = Robolectric.setupActivity(SyncWithNavezaActivity.class);
		// The one pending request is the one saved above.
		assertEquals(1, sync.getListView().getCount());
		// Syncing starts from the menu and needs the positive button of the confirmation dialog.
		shadowOf(sync).clickMenuItem(R.id.sync_with_naveza_do_sync);
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Two waits follow: first until no request is left unprocessed, then until the dialog
		// shows the success message.
		Fixture.await(() -> new NavezaRequestEntityManager(RuntimeEnvironment.getApplication()).findAllNotProcessed().isEmpty());
		Fixture.await(() -> sync.getString(R.string.sync_with_naveza_ok_message).equals(String.valueOf(shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage())));

		// The member sent last is the last entry in MEMBERS.
		final Map<String, String> stored = NavezaServer.MEMBERS.get(NavezaServer.MEMBERS.size() - 1);
		// The birth date typed as day.month.year, 3.4.1990, must arrive as 1990-04-03.
		assertEquals("Maja Kos 1990-04-03 2026-1-0", stored.get("IME") + " " + stored.get("PRIIMEK") + " " + stored.get("DATUMROJSTVA") + " " + stored.get("PRISTOPNAIZJAVA"));
		// Membership type B is stored as "B " followed by more text.
		assertTrue(stored.get("CLANARINA").startsWith("B "));
	}
}
