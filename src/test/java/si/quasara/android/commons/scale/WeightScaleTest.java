package si.quasara.android.commons.scale;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothSocket;
import android.preference.PreferenceManager;
import android.widget.EditText;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import si.quasara.simpos.client.android.Fixture;
import si.quasara.simpos.lite.Start;

/** Job 10: a product weighed at sale takes its amount from the Libela ELSI G30 scale over Bluetooth. */
@RunWith(RobolectricTestRunner.class)
public class WeightScaleTest {

	private final Start app = new Start();

	@Before
	public void setUp() throws Exception {
		Fixture.setUpTill();
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putBoolean("WEIGHT_SCALE_IN_USE", true)
			.putString("WEIGHT_SCALE_MODEL", "LIBELA_ELSI_G30").putString("WEIGHT_SCALE_NAME", "Libela").commit();
		app.launch();
	}

	private String amountShown() throws InterruptedException {
		Thread.sleep(200);
		app.settle();
		return ((EditText) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView()).getText().toString();
	}

	@Test
	public void weightFillsTheAmount() throws Exception {
		final BluetoothSocket scale = Fixture.pair("Libela");
		final ByteArrayOutputStream asked = new ByteArrayOutputStream();
		Fixture.drain(shadowOf(scale).getOutputStreamSink(), asked);
		app.step("tap Jabolka\n1,50 €");
		// price 1,50 as 00150 after the prefix 98, then the XOR of those characters, CR LF
		assertEquals("98001505\r\n", new String(Fixture.await(asked, "\r\n"), ISO_8859_1));
		shadowOf(scale).getInputStreamFeeder().write("98001250\r\n".getBytes(ISO_8859_1)); // stable, 1250 g
		assertEquals("1,25", amountShown());
		app.step("dialog " + RuntimeEnvironment.getApplication().getString(si.quasara.android.commons.R.string.ok));
		assertEquals("1,88 €", ((TextView) app.find("order_total_text")).getText().toString());
	}

	@Test
	public void absentScaleLeavesTheAmountToTheUser() throws Exception {
		app.step("tap Jabolka\n1,50 €");
		assertEquals("", amountShown());
	}
}
