/*
 * Runs UpdateServerTask against a local update server whose accounts are keyed by the vendor's tax
 * number, and reads the results back from the default shared preferences. Each poll builds a new
 * task from the stored vendor, the stored POS settings and the app's trust store provider. Account
 * changes made between polls are therefore picked up on the next one. The test walks one account
 * through four stages: no account, debt with features switched on, a repeated poll, and debt
 * cleared.
 */
package si.quasara.simpos.client.android.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.math.BigDecimal;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import si.quasara.android.commons.TrustStoreProviderImpl;
import si.quasara.simpos.client.android.VendorProvider;
import si.quasara.simpos.client.android.db.PosSettingsEntityManager;
import si.quasara.simpos.client.android.Fixture;
import updates.UpdateServer;

/** Job 66: the update-server poll that MainActivity's timer runs for a licensed install, built here with the same arguments. */
@RunWith(RobolectricTestRunner.class)
public class UpdateServerTaskTest {

	private final Context context = RuntimeEnvironment.getApplication();
	private final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);

	@Before
	public void open() throws Exception {
		Fixture.setUpTrial();
		// Clearing the accounts before starting keeps an account left by an earlier test from
		// answering the first poll.
		UpdateServer.ACCOUNTS.clear();
		UpdateServer.start();
	}

	@After
	public void close() {
		UpdateServer.stop();
	}

	/**
	 * Builds the task with the same arguments as the timer described above, and runs it on the
	 * test thread.
	 */
	private void poll() {
		new UpdateServerTask(VendorProvider.getVendor(context), new PosSettingsEntityManager(context).load(), preferences,
			new TrustStoreProviderImpl(context)).run();
	}

	@Test
	public void pollSetsTheFeaturesAndTheBlockDateFromTheAccount() throws Exception {
		poll();
		// With no account on the server, the poll writes neither the block date nor the TLS flag.
		assertFalse(preferences.contains("simpos_block_date") || preferences.contains("USE_TLS_1_2"));

		final UpdateServer.Account account = new UpdateServer.Account();
		account.debt = new BigDecimal("120.50");
		account.newExport = true;
		account.newTls = true;
		UpdateServer.ACCOUNTS.put(Fixture.TAX_NUMBER, account);
		poll();
		assertTrue(preferences.getBoolean("USE_NEW_ZDAVP2F_EXPORT", false));
		assertTrue(preferences.getBoolean("USE_TLS_1_2", false));
		// The server records how the install identifies itself: the vendor name, then the header
		// with its newlines turned into spaces.
		assertEquals(Fixture.VENDOR_NAME + " " + Fixture.HEADER.replace('\n', ' '), account.markedAs);
		final long blockDate = preferences.getLong("simpos_block_date", 0);
		// The block date is a time in the past or present, not a future deadline.
		assertTrue(blockDate > 0 && blockDate <= System.currentTimeMillis());
		// A block date that was just set still yields zero block seconds.
		assertEquals(0, ApplicationBlockUtils.getBlockSeconds(context));
		// The 5 ms pause means a date written again would differ, so the equality below shows the
		// first date is kept.
		Thread.sleep(5);
		poll();
		assertEquals(blockDate, preferences.getLong("simpos_block_date", 0));

		account.debt = BigDecimal.ZERO;
		poll();
		// The default of -1 makes this pass only if the key is stored with the value 0, not simply
		// missing.
		assertEquals(0, preferences.getLong("simpos_block_date", -1));
	}
}
