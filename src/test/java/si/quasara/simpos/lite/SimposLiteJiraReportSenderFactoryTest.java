package si.quasara.simpos.lite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.preference.PreferenceManager;

import java.lang.reflect.Field;
import java.util.Map;

import org.acra.ACRA;
import org.acra.sender.SenderService;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import jira.JiraServer;
import si.quasara.simpos.client.android.Fixture;

/** Job 68: a crash that ACRA takes, as the application initialised it, reaches Jira through the app's report sender. */
@RunWith(RobolectricTestRunner.class)
public class SimposLiteJiraReportSenderFactoryTest {

	private final Application application = RuntimeEnvironment.getApplication();

	@After
	public void close() {
		JiraServer.stop();
	}

	/** ACRA is initialised once per process and outlives a test's application: forget it and let this application initialise it. */
	private void initAcra() throws Exception {
		// Both static fields are cleared by reflection, so that ACRA.init treats this application
		// as the first one.
		for (final String name : new String[] {"mApplication", "errorReporterSingleton"}) {
			final Field field = ACRA.class.getDeclaredField(name);
			field.setAccessible(true);
			field.set(null, null);
		}
		ACRA.init(application);
	}

	@Test
	public void crashIsFiledAsJiraIssue() throws Exception {
		Fixture.setUpTrial();
		// ISSUES is static, so it is cleared here; the issue looked up below as SPLAUTO-1 is then
		// this test's.
		JiraServer.ISSUES.clear();
		JiraServer.start();
		// A secret placed in preferences; the last check on the description expects it to be left
		// out of the report.
		PreferenceManager.getDefaultSharedPreferences(application).edit().putString("SERVICE_MENU_PASSWORD", "skrivnost").commit();
		initAcra();

		ACRA.getErrorReporter().handleException(new IllegalStateException("Blagajna ustavljena", new ArithmeticException("deljenje z nič")));
		// Robolectric does not run started services itself, so each check starts any pending
		// SenderService intent and runs its start command until Jira holds an issue.
		Fixture.await(() -> {
			final Intent service = shadowOf(application).getNextStartedService();
			if (service != null) {
				assertEquals(SenderService.class.getName(), service.getComponent().getClassName());
				Robolectric.buildService(SenderService.class, service).create().startCommand(0, 1);
			}
			return !JiraServer.ISSUES.isEmpty();
		});

		final Map<String, String> issue = JiraServer.ISSUES.get("SPLAUTO-1");
		assertTrue(issue.get("reporter").startsWith(Fixture.VENDOR_NAME + " (" + Fixture.TAX_NUMBER + ")"));
		// The summary is expected from the cause, ArithmeticException, not from the outer
		// IllegalStateException.
		assertEquals("ArithmeticException:  deljenje z nič", issue.get("summary"));
		assertEquals("1.0.68", issue.get("affectsVersion"));
		assertTrue(issue.get("description").contains("java.lang.IllegalStateException: Blagajna ustavljena"));
		assertTrue(issue.get("description").contains("SETUP_WIZARD_STEP"));
		assertFalse(issue.get("description").contains("skrivnost"));
		// Waits until both report folders are empty once the report has been sent.
		Fixture.await(() -> application.getDir("ACRA-approved", 0).list().length == 0 && application.getDir("ACRA-unapproved", 0).list().length == 0);
	}
}
