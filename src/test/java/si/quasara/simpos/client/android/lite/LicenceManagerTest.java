/*
 * Tests licence requests to a local registration server that refuses them, and the restoring of
 * the receipt header from a stored token. Before each test the fixture sets up a trial, the
 * server's recorded requests are cleared and the server is started; after each test it is stopped.
 * Each test therefore reads ACQUIRES.get(0) as the request it caused. The asked helper builds the
 * expected request text, and message reads the dialog on screen.
 */
package si.quasara.simpos.client.android.lite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import registration.RegistrationServer;
import si.quasara.simpos.client.android.ApplicationHelper;
import si.quasara.simpos.client.android.data.PosSettings;
import si.quasara.simpos.client.android.db.PosSettingsEntityManager;
import si.quasara.simpos.client.android.lite.activity.ManagerActivity;
import si.quasara.simpos.lite.Start;
import si.quasara.simpos.client.android.Fixture;

/**
 * Jobs 4 and 5: asking the registration server for the licence (the dialog while a registration is
 * in process, the About screen, the background task) and restoring the receipt header from it. The
 * server refuses; the licence checks stay as they are.
 */
@RunWith(RobolectricTestRunner.class)
public class LicenceManagerTest {

	/** An approval signature that is well formed but not made with the licence key, so it never verifies. */
	private static final String FOREIGN_SIGNATURE = "MAYCAQECAQE=";

	/**
	 * The application context shared by the helpers and the assertions.
	 */
	private final Context context = RuntimeEnvironment.getApplication();
	/**
	 * Start launches the app and replays UI steps given as strings, such as "tap ..." or "dialog
	 * ...".
	 */
	private final Start app = new Start();

	@Before
	public void open() throws Exception {
		Fixture.setUpTrial();
		// Clearing before the start keeps requests from earlier tests out of ACQUIRES, so get(0)
		// is this test's own request.
		RegistrationServer.ACQUIRES.clear();
		RegistrationServer.start();
	}

	@After
	public void close() {
		RegistrationServer.stop();
	}

	/**
	 * Expected form of a recorded request: token id, device id and version name joined by slashes,
	 * e.g. "REG-7/<device>/<version>"; with no token the text begins with the slash.
	 */
	private String asked(final String tokenId) {
		return tokenId + "/" + LicenceManager.getInstance().getDeviceId() + "/" + ApplicationHelper.getVersionName(context);
	}

	private static String message() {
		final AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// Gives an empty string when there is no dialog or the latest one is dismissed, so await
		// can poll it without a null check.
		return dialog == null || !dialog.isShowing() ? "" : String.valueOf(shadowOf(dialog).getMessage());
	}

	@Test
	public void acquireDialogWhileRegistrationIsInProcessShowsTheRefusal() throws Exception {
		// A token with an empty signature: launch asks whether to acquire the licence, and after
		// the refusal the state is still registration in process.
		Fixture.token("REG-7", Fixture.HEADER, "");
		app.launch();
		assertEquals(context.getString(R.string.acquire_licence_message), message());
		app.step("dialog Da");
		// The answer arrives asynchronously, so the test polls until the not-found message shows.
		Fixture.await(() -> message().equals(context.getString(R.string.acquire_licence_result_not_found)));
		assertEquals(asked("REG-7"), RegistrationServer.ACQUIRES.get(0));
		assertTrue(LicenceManager.getInstance().isRegistrationInProcess());
	}

	@Test
	public void refreshFromAboutShowsTheRefusal() throws Exception {
		app.launch();
		app.step("menu manager_menu_item");
		app.step("tap " + context.getString(R.string.about));
		app.step("tap refresh_licence_menu_button");
		Fixture.await(() -> message().equals(context.getString(R.string.acquire_licence_result_not_found)));
		// A trial reached through the About screen has no token, so the request starts with an
		// empty token id.
		assertEquals(asked(""), RegistrationServer.ACQUIRES.get(0));
		app.step("dialog V redu");
		assertTrue(app.top() instanceof ManagerActivity);
		// After the refusal the app is still a trial.
		assertTrue(LicenceManager.getInstance().isTrial());
	}

	@Test
	public void backgroundUpdateKeepsTheTokenWhenRefused() throws Exception {
		// The signature is well formed but does not verify, so the token is kept without giving a
		// valid licence.
		Fixture.token("REG-7", Fixture.HEADER, FOREIGN_SIGNATURE);
		new UpdateLicenseTask().run();
		assertEquals(asked("REG-7"), RegistrationServer.ACQUIRES.get(0));
		// After the reset the manager is not in trial, which shows the refused update kept the
		// token; the licence is still not valid because the signature does not verify.
		Fixture.reset();
		assertFalse(LicenceManager.getInstance().isTrial());
		assertFalse(LicenceManager.getInstance().isLicenceValid());
	}

	@Test
	public void restoresTheReceiptHeaderFromTheLicence() throws Exception {
		Fixture.token("REG-7", Fixture.HEADER, FOREIGN_SIGNATURE);
		final PosSettingsEntityManager manager = new PosSettingsEntityManager(context);
		final PosSettings settings = manager.load();
		// Changing the stored header first lets the last assertion tell a restored header from one
		// left untouched.
		settings.setPosReceiptHeader("Trgovina Lipa, spremenjena glava");
		manager.save(settings);
		app.launch();
		// With a token whose signature does not verify, launch shows the licence error dialog;
		// answering Da writes the header carried in the licence back into the settings.
		assertEquals(context.getString(R.string.licence_error_message), message());
		app.step("dialog Da");
		assertEquals(Fixture.HEADER, new PosSettingsEntityManager(context).load().getPosReceiptHeader());
		assertFalse(LicenceManager.getInstance().isLicenceValid());
	}
}
