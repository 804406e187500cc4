/*
 * Robolectric test that the application's workstation reporting work reaches a local
 * ReportingServer. It clears the process-wide WorkManager and tracker singletons and calls the
 * application's private start method by reflection, so the work is enqueued again. It checks that
 * the work waits as ENQUEUED, then reports a validated network so the work runs. The posted
 * workstation data is read back under the stored UUID.
 */
package si.quasara.simpos.lite.system.reporting;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Build;
import android.preference.PreferenceManager;

import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.impl.WorkManagerImpl;
import androidx.work.impl.constraints.trackers.Trackers;

import com.google.gson.JsonObject;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import reporting.ReportingServer;
import si.quasara.simpos.client.android.Fixture;
import si.quasara.simpos.lite.SimposLiteApplication;

/** Job 67: the periodic work that the application enqueues at its start reports the workstation once the network is up. */
@RunWith(RobolectricTestRunner.class)
public class WorkstationDataReporterImplTest {

	private final Context context = RuntimeEnvironment.getApplication();

	@After
	public void close() {
		ReportingServer.stop();
	}

	/** WorkManager and its constraint trackers are one per process and outlive a test's application: forget them and let this application enqueue its work again. */
	private void startApplicationReporting() throws Exception {
		for (final Field instance : new Field[] {WorkManagerImpl.class.getDeclaredField("sDefaultInstance"),
				WorkManagerImpl.class.getDeclaredField("sDelegatedInstance"), Trackers.class.getDeclaredField("sInstance")}) {
			instance.setAccessible(true);
			// The static fields are set to null, so the next WorkManager.getInstance builds a
			// fresh instance for this application.
			instance.set(null, null);
		}
		final Method start = SimposLiteApplication.class.getDeclaredMethod("startWorkstationDataReporterService");
		start.setAccessible(true);
		// The context is the test's application, and the private method is invoked on it.
		start.invoke(context);
	}

	/** The system's part: the network becomes validated, which the work's CONNECTED constraint waits for. */
	private void networkUp() {
		final ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		final NetworkCapabilities capabilities = ShadowNetworkCapabilities.newInstance();
		shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
		shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
		shadowOf(connectivity).setNetworkCapabilities(connectivity.getActiveNetwork(), capabilities);
		// Each registered callback is called by hand with the new capabilities, which is how the
		// constraint trackers learn that the network is up.
		for (final ConnectivityManager.NetworkCallback callback : shadowOf(connectivity).getNetworkCallbacks()) {
			callback.onCapabilitiesChanged(connectivity.getActiveNetwork(), capabilities);
		}
	}

	@Test
	public void reportsTheWorkstationWhenTheNetworkIsUp() throws Exception {
		Fixture.setUpTrial();
		// The map is cleared before the server starts, so entries from an earlier test cannot
		// satisfy the wait below.
		ReportingServer.WORKSTATIONS.clear();
		ReportingServer.start();
		startApplicationReporting();
		// The work is looked up by its unique name; with no network yet, it stays ENQUEUED.
		final WorkInfo work = WorkManager.getInstance(context).getWorkInfosForUniqueWork(WorkstationDataReporterImpl.WORK_REQUEST_TAG).get().get(0);
		assertEquals(WorkInfo.State.ENQUEUED, work.getState());

		networkUp();
		// Waits until some posted entry has databaseVersion, which is the sign that the report has
		// arrived.
		Fixture.await(() -> ReportingServer.WORKSTATIONS.values().stream().anyMatch(data -> data.has("databaseVersion")));
		// The stored workstation UUID is the key the server files the data under.
		final String uuid = PreferenceManager.getDefaultSharedPreferences(context).getString(WorkstationDataReporterImpl.WORKSTATION_UUID_PREF_KEY, "");
		final JsonObject data = ReportingServer.WORKSTATIONS.get(uuid);
		assertEquals("SIMPOS_LITE : " + Build.MODEL, data.get("name").getAsString());
		assertEquals("BL1", data.get("code").getAsString());
		assertEquals("PP1", data.get("organizationUnit").getAsString());
		assertEquals(Fixture.TAX_NUMBER, data.get("taxNumber").getAsString());
		assertEquals(Fixture.HEADER, data.get("receiptHeader").getAsString());
		assertEquals("SIMPOS_LITE", data.get("type").getAsString());
		assertEquals("1.0.68", data.get("version").getAsString());
		assertEquals("88", data.get("databaseVersion").getAsString());
		assertEquals(SimposLiteApplication.RUNTIME_INSTANCE_ID, data.get("runtimeInstanceId").getAsString());
	}
}
