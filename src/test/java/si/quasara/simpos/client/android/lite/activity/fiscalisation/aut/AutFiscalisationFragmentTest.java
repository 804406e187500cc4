/*
 * Stores premise and register ids and AUT data, opens ManagerActivity's AUT fiscalisation screen
 * and presses the start receipt button with no signature device present. It expects the failure
 * toast and no start receipt recorded.
 */
package si.quasara.simpos.client.android.lite.activity.fiscalisation.aut;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.util.Base64;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import si.quasara.simpos.client.android.Fixture;
import si.quasara.simpos.client.android.data.numbering.FiscalisationIdsProvider;
import si.quasara.simpos.client.android.fiscalisation.aut.AutFiscalisationHelper;
import si.quasara.simpos.client.android.lite.R;
import si.quasara.simpos.client.android.lite.activity.ManagerActivity;

/** Job 46: the start receipt from the manager's AUT screen, with no signature device attached. */
@RunWith(RobolectricTestRunner.class)
public class AutFiscalisationFragmentTest {

	@Test
	public void startReceiptStopsWhenSignatureDeviceFails() {
		Fixture.setUp(RuntimeEnvironment.getApplication());
		final FiscalisationIdsProvider ids = new FiscalisationIdsProvider(RuntimeEnvironment.getApplication());
		// Ids and AUT data are written before the activity is set up, so they are already stored
		// when the screen opens.
		ids.updateIds("1", "KASSE-1");
		ids.updateAutFiscalisationData(Base64.getEncoder().encodeToString(new byte[32]), "123456");
		final ManagerActivity manager = Robolectric.setupActivity(ManagerActivity.class);
		// The handler is called with a null view, as a click would call it. Idling the main looper
		// runs the pending work, so the button exists before findViewById.
		manager.autFiscalisation(null);
		ShadowLooper.idleMainLooper();

		manager.findViewById(R.id.issue_start_receipt_button).performClick();

		assertEquals(manager.getString(R.string.signature_device_failed), ShadowToast.getTextOfLatestToast());
		// After the failure, no start receipt is recorded as issued.
		assertFalse(AutFiscalisationHelper.isStartInvoiceIssued(manager));
	}
}
