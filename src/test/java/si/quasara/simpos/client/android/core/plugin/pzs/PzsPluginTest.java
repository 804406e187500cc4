/*
 * Tests PzsPlugin against the local NavezaServer, which is started and stopped around each test.
 * plugin() prepares the app and saves a TenantConfig with a Naveza token before asking
 * PluginFactory for the plugin. check() runs the before-checkout step and waits for its first
 * callback. One test finds a member by name, attaches the member to a membership line, runs the
 * check and the after-receipt step, and expects the renewal stored on the server. The other test
 * shows that one unknown member stops the check for a whole order.
 */
package si.quasara.simpos.client.android.core.plugin.pzs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import java.util.ArrayList;
import java.time.LocalDate;
import java.util.Date;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import naveza.NavezaServer;
import si.quasara.simpos.client.android.Fixture;
import si.quasara.simpos.client.android.core.R;
import si.quasara.simpos.client.android.core.plugin.AfterReceiptIssuedCallback;
import si.quasara.simpos.client.android.core.plugin.BeforeReceiptIssuedCallback;
import si.quasara.simpos.client.android.core.plugin.PluginFactory;
import si.quasara.simpos.client.android.core.plugin.pzs.activity.SearchDataType;
import si.quasara.simpos.client.android.core.plugin.pzs.activity.SearchMemberActivity;
import si.quasara.simpos.client.android.data.SloTaxRateManager;
import si.quasara.simpos.client.android.data.TenantConfig;
import si.quasara.simpos.client.android.data.order.Order;
import si.quasara.simpos.client.android.data.pzs.Gender;
import si.quasara.simpos.client.android.data.pzs.MembershipType;
import si.quasara.simpos.client.android.data.pzs.NavezaMember;
import si.quasara.simpos.client.android.db.NavezaRequestEntityManager;
import si.quasara.simpos.client.android.db.OrderEntityManager;
import si.quasara.simpos.client.android.db.TenantConfigEntityManager;

/** Job 72: a member found in Naveza, checked before checkout and renewed after the receipt. */
@RunWith(RobolectricTestRunner.class)
public class PzsPluginTest {

	@Before
	public void setUp() throws Exception {
		NavezaServer.start();
	}

	@After
	public void tearDown() {
		NavezaServer.stop();
	}

	/** A till of the society whose token comes with the cloud pos packet. */
	private static PzsPlugin plugin(final Activity activity) {
		Fixture.setUp(activity);
		final TenantConfig tenant = new TenantConfig();
		tenant.setNavezaAuthToken("PD-KRANJ-7F3C");
		new TenantConfigEntityManager(activity).save(tenant);
		// The token is saved before the factory is asked, and the cast expects a PzsPlugin for
		// this setup.
		return (PzsPlugin) PluginFactory.getPlugin(activity);
	}

	/** The check before checkout, once it has answered. */
	private static List<String> check(final Activity activity, final PzsPlugin plugin, final Order order) {
		// Each callback appends its outcome to this list, so the order of entries shows the order
		// of the answers.
		final List<String> results = new ArrayList<>();
		plugin.performBeforeCheckout(activity, order, new BeforeReceiptIssuedCallback() {
			@Override
			public void onSucceeded() {
				results.add("checked");
			}

			@Override
			public void onCancelled() {
				results.add("cancelled");
			}

			@Override
			public void onError(final String error) {
				results.add(error);
			}
		});
		// Waits only for the first answer; the list is returned so that the caller can keep
		// appending to it.
		Fixture.await(() -> !results.isEmpty());
		return results;
	}

	@Test
	public void renewsMembershipOfMemberFoundInNaveza() {
		// A plain Activity is enough to host the plugin calls.
		final Activity activity = Robolectric.setupActivity(Activity.class);
		final PzsPlugin plugin = plugin(activity);

		final SearchMemberActivity search = Robolectric.buildActivity(SearchMemberActivity.class,
			new Intent(activity, SearchMemberActivity.class).putExtra(SearchMemberActivity.DATA_TYPE_EXTRA, SearchDataType.NAMES)).setup().get();
		((EditText) search.findViewById(R.id.pzs_name_filter)).setText("janez");
		((EditText) search.findViewById(R.id.pzs_surname_filter)).setText("Novak");
		search.search(null);
		final ListView found = search.getListView();
		// The wait is for any row, and then exactly one hit is required.
		Fixture.await(() -> found.getCount() > 0);
		assertEquals(1, found.getCount());
		// Clicking the row returns the chosen member in the result intent.
		found.performItemClick(null, 0, found.getItemIdAtPosition(0));
		final NavezaMember member = (NavezaMember) shadowOf(search).getResultIntent().getSerializableExtra(SearchMemberActivity.SELECTED_MEMBER_EXTRA);
		assertEquals(Long.valueOf(1001), member.getIdent());

		// What the order editor does with the selected member on the membership line.
		member.setNewMembershipType(MembershipType.A);
		member.setDatumProdaje(new Date());
		final Order order = Fixture.invoice(activity, Fixture.product(activity, "Članarina A", "60.00", SloTaxRateManager.NO_VAT));
		// The member rides on the order's only line as transient data, which is where the plugin
		// is expected to look for it.
		order.getLines().get(0).setAdditionalTransientData(member);
		final List<String> results = check(activity, plugin, order);
		// The order is saved after the check and before the after-receipt step; the request record
		// is later looked up by this order.
		new OrderEntityManager(activity).save(order);
		plugin.performAfterReceiptIssued(activity, order, new AfterReceiptIssuedCallback() {
			@Override
			public void onSucceeded() {
				results.add("sent");
			}

			@Override
			public void onError(final String error) {
				results.add(error);
			}
		});
		// Both answers are awaited: first the check, then the after-receipt step.
		Fixture.await(() -> results.size() == 2);

		assertEquals("[checked, sent]", results.toString());
		final LocalDate today = LocalDate.now();
		// The expected year moves to next year after 15 November: on 10 November it is this year,
		// on 20 November the next; 15 November itself counts as this year because isAfter is
		// strict.
		final int year = today.getYear() + (today.isAfter(LocalDate.of(today.getYear(), 11, 15)) ? 1 : 0);
		// Index 0 is the server's record of the member found above.
		assertEquals("A " + year, NavezaServer.MEMBERS.get(0).get("CLANARINA"));
		// The request saved for this order must be marked processed once sending succeeds.
		assertTrue(new NavezaRequestEntityManager(activity).findAll(order).get(0).isProcessed());
	}

	/** An order with a new member and a renewal is checked whole: the renewal of a member Naveza doesn't know stops checkout. */
	@Test
	public void checksNewMembersAndRenewalsOfOneOrder() {
		final Activity activity = Robolectric.setupActivity(Activity.class);
		final PzsPlugin plugin = plugin(activity);
		final NavezaMember joining = new NavezaMember();
		joining.setIme("Marija");
		joining.setPriimek("Kos");
		// The deprecated Date constructor counts years from 1900 and months from 0, so (90, 4, 1)
		// is 1 May 1990.
		joining.setDatumRojstva(new Date(90, 4, 1));
		joining.setSpol(Gender.Z);
		final NavezaMember unknown = new NavezaMember();
		// This member has only an ident and nothing else.
		unknown.setIdent(9999L);
		final Order order = Fixture.invoice(activity, Fixture.product(activity, "Članarina A", "60.00", SloTaxRateManager.NO_VAT),
			Fixture.product(activity, "Članarina A", "60.00", SloTaxRateManager.NO_VAT));
		for (final NavezaMember member : new NavezaMember[] {joining, unknown}) {
			member.setNewMembershipType(MembershipType.A);
			member.setDatumProdaje(new Date());
			order.getLines().get(member == joining ? 0 : 1).setAdditionalTransientData(member);
		}

		final List<String> results = check(activity, plugin, order);
		// Exactly one callback arrives, an error naming ident 9999; the joining member produces no
		// result of its own.
		assertEquals(1, results.size());
		assertTrue(results.get(0), results.get(0).contains("Član 9999 ne obstaja"));
	}
}
