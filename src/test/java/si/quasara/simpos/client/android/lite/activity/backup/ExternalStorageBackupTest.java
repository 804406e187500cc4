/*
 * Makes a fiscalised invoice and sets a preference, then backs both up to the USB stick through
 * ExternalStorageBackupActivity. It adds a second invoice and changes the preference, restores
 * from the service menu, and checks that only the state from backup time remains. The @After step
 * unplugs the stick.
 */
package si.quasara.simpos.client.android.lite.activity.backup;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import si.quasara.simpos.client.android.data.order.ClosingDocumentType;
import si.quasara.simpos.client.android.data.order.Order;
import si.quasara.simpos.client.android.db.OrderEntityManager;
import si.quasara.simpos.client.android.Fixture;
import si.quasara.simpos.lite.Start;

/** Job 30: a backup to the USB stick, restored from the service menu, brings back the database and the preferences. */
@RunWith(RobolectricTestRunner.class)
public class ExternalStorageBackupTest {

	@After
	public void unplug() throws Exception {
		Fixture.unplug();
	}

	@Test
	public void restoreOfTheBackupBringsBackDatabaseAndPreferences() throws Exception {
		final Context context = RuntimeEnvironment.getApplication();
		Fixture.setUpWithUsbStick(context);
		final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
		// This invoice exists before the backup, so it must survive the restore.
		final Order kept = Fixture.fiscalisedInvoice(context, "Kava", "1.50");
		// commit writes synchronously, so the value is on disk before the backup copies the
		// preferences.
		preferences.edit().putString("GRID_BUTTON_SIZE", "SMALL").commit();

		// The backup activity is built directly and its prompt confirmed; the success dialog marks
		// the backup as written.
		Robolectric.buildActivity(ExternalStorageBackupActivity.class).setup();
		Fixture.confirm();
		Fixture.awaitDialog("Varnostna kopija je bila uspešno narejena.");

		// Both changes come after the backup, so the restore must undo them.
		Fixture.fiscalisedInvoice(context, "Čaj", "2.00");
		preferences.edit().putString("GRID_BUTTON_SIZE", "LARGE").commit();

		final Start app = Fixture.serviceMenuFromStartScreen();
		app.step("dialog Obnovi bazo podatkov");
		app.step("dialog Da");
		// OK on this dialog restarts the app through System.exit: the test stops here
		Fixture.awaitDialog("Podatki so obnovljeni.");

		// Only the invoice made before the backup may remain; the later one must be gone from the
		// invoices.
		final List<String> numbers = new ArrayList<>();
		for (final Order order : new OrderEntityManager(context).findAll(ClosingDocumentType.INVOICE)) {
			numbers.add(order.getNumber());
		}
		assertEquals(List.of(kept.getNumber()), numbers);
		// The restored preference is the value from backup time, not the later one.
		assertEquals("SMALL", preferences.getString("GRID_BUTTON_SIZE", null));
	}
}
