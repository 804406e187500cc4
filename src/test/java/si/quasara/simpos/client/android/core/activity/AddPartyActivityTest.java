/*
 * Drives AddPartyActivity under Robolectric against the local CloudServer, which is started before
 * each test and stopped after it, so every test talks to a freshly started server. Each test sets
 * up the app with Fixture, pairs the workstation with the cloud, fills the party form and saves
 * through the menu. One test checks where the new party ends up, both in the cloud and locally.
 * The other checks what happens when the pairing's token is refused.
 */
package si.quasara.simpos.client.android.core.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.preference.PreferenceManager;
import android.widget.EditText;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cloud.CloudServer;
import si.quasara.simpos.client.android.Fixture;
import si.quasara.simpos.client.android.core.R;
import si.quasara.simpos.client.android.data.IntegrationConstants;
import si.quasara.simpos.client.android.db.PartyEntityManager;

/** Job 74: a customer added on AddPartyActivity is created in the cloud and kept under the cloud's id. */
@RunWith(RobolectricTestRunner.class)
public class AddPartyActivityTest {

	@Before
	public void setUp() throws Exception {
		CloudServer.start();
	}

	@After
	public void tearDown() {
		CloudServer.stop();
	}

	@Test
	public void addsCustomerInCloud() {
		final Context context = RuntimeEnvironment.getApplication();
		Fixture.setUp(context);
		// Pairing under the tenant "lipa" is why the cloud document key checked below begins with
		// "lipa/parties/".
		Fixture.pairWithCloud(context, "ws-lipa-1", "lipa");
		final AddPartyActivity activity = Robolectric.setupActivity(AddPartyActivity.class);
		((EditText) activity.findViewById(R.id.party_name_edit_text)).setText("Gostilna Pri Lipi");
		((EditText) activity.findViewById(R.id.party_address_city_edit_text)).setText("Kranj");

		shadowOf(activity).clickMenuItem(R.id.save);
		// Saving ends by finishing the activity, so waiting on isFinishing marks the point where
		// the result intent and the cloud document can be read.
		Fixture.await(activity::isFinishing);

		// The returned id serves both as the cloud document key and as the local primary key, so
		// both assertions pass only if the party is kept locally under the id the cloud gave it; a
		// missing extra reads as 0.
		final long id = shadowOf(activity).getResultIntent().getLongExtra("party_search_result_id", 0);
		assertEquals("Gostilna Pri Lipi", CloudServer.DOCUMENTS.get("lipa/parties/" + id).get("name").getAsString());
		assertEquals("Kranj", new PartyEntityManager(context).load(id).getGeographicAddress().getCity());
	}

	@Test
	public void refusedTokenUnauthorizesWorkstation() {
		final Context context = RuntimeEnvironment.getApplication();
		Fixture.setUp(context);
		// The "ws-revoked" pairing is expected to be refused, so the wait is on the
		// UNAUTHORIZED_WORKSTATION preference turning true rather than on the activity finishing,
		// and nothing may reach the cloud.
		Fixture.pairWithCloud(context, "ws-revoked", "lipa");
		final AddPartyActivity activity = Robolectric.setupActivity(AddPartyActivity.class);
		((EditText) activity.findViewById(R.id.party_name_edit_text)).setText("Gostilna Pri Lipi");

		shadowOf(activity).clickMenuItem(R.id.save);
		Fixture.await(() -> PreferenceManager.getDefaultSharedPreferences(context).getBoolean(IntegrationConstants.UNAUTHORIZED_WORKSTATION, false));

		assertTrue(CloudServer.DOCUMENTS.isEmpty());
	}
}
