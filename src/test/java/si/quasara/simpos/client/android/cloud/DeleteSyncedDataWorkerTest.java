/*
 * Runs one pass of the deleting worker on a database holding an old synced interval with one order
 * and a second invoice not linked to it. The worker is built directly with hand-made
 * WorkerParameters and doWork is called on the test thread, so no WorkManager scheduling takes
 * part. The run must report success, remove the old interval and its order, keep the other order,
 * and leave exactly one interval.
 */
package si.quasara.simpos.client.android.cloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import androidx.work.Data;
import androidx.work.ListenableWorker;
import androidx.work.WorkerParameters;

import java.util.Collections;
import java.util.UUID;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import si.quasara.android.commons.datetime.DateTimeInterval;
import si.quasara.android.commons.datetime.Timestamp;
import si.quasara.simpos.client.android.Fixture;
import si.quasara.simpos.client.android.data.SalesInterval;
import si.quasara.simpos.client.android.data.SloTaxRateManager;
import si.quasara.simpos.client.android.data.order.Order;
import si.quasara.simpos.client.android.db.OrderEntityManager;
import si.quasara.simpos.client.android.db.SalesIntervalEntityManager;

/** Job 75: the worker deletes a synced interval older than 180 days with its orders and keeps the current one. */
@RunWith(RobolectricTestRunner.class)
public class DeleteSyncedDataWorkerTest {

	@Test
	public void deletesOldSyncedIntervalWithItsOrders() {
		final Context context = RuntimeEnvironment.getApplication();
		Fixture.setUp(context);
		final SalesInterval old = new SalesInterval();
		// The interval runs from 200 days ago (-288000 minutes) to 199 days ago (-286560 minutes),
		// so both ends lie past the age limit.
		old.setInterval(new DateTimeInterval(Timestamp.now().addMinutes(-200 * 24 * 60), Timestamp.now().addMinutes(-199 * 24 * 60)));
		// A cloud id together with needsUploading false is what makes this interval count as
		// synced.
		old.setCloudId("posRecords/26-PP1-B1-1");
		old.setNeedsUploading(false);
		final SalesIntervalEntityManager intervals = new SalesIntervalEntityManager(context);
		intervals.save(old);
		final Order oldOrder = Fixture.invoice(context, Fixture.product(context, "Kava", "1.50", SloTaxRateManager.LO_VAT));
		// The interval id is read after the interval is saved, so the order points to a stored
		// row.
		oldOrder.setSalesIntervalId(old.getId());
		final OrderEntityManager orders = new OrderEntityManager(context);
		orders.save(oldOrder);
		// This invoice gets no interval id here, so it stays with whatever interval the fixture
		// gives it.
		final Order current = Fixture.invoice(context, Fixture.product(context, "Čaj", "1.80", SloTaxRateManager.LO_VAT));
		orders.save(current);

		// Random id, empty input, no tags, run attempt 0 and null for the rest are enough for the
		// synchronous doWork call.
		final ListenableWorker.Result result = new DeleteSyncedDataWorker(context, new WorkerParameters(UUID.randomUUID(), Data.EMPTY,
			Collections.<String>emptyList(), new WorkerParameters.RuntimeExtras(), 0, null, null, null, null, null)).doWork();

		assertEquals(ListenableWorker.Result.success(), result);
		assertNull(orders.load(oldOrder.getId()));
		assertNull(intervals.load(old.getId()));
		assertEquals(current.getId(), orders.load(current.getId()).getId());
		// The interval that remains belongs to the current invoice, since the old one must be
		// gone.
		assertEquals(1, intervals.findAll().size());
	}
}
