package si.quasara.simpos.client.android.lite.dropbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import com.dropbox.core.android.AuthActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import si.quasara.simpos.client.android.Fixture;
import si.quasara.simpos.client.android.lite.activity.backup.DropboxBackupActivity;

/** Job 31: the Dropbox backup goes as far as the SDK's sign-in on dropbox.com (Dropbox itself can't be had here). */
@RunWith(RobolectricTestRunner.class)
public class DropboxPutFilesActivityTest {

	@After
	public void unplug() throws Exception {
		Fixture.unplug();
	}

	@Test
	public void databaseBackupOpensDropboxSignIn() throws Exception {
		Fixture.setUpWithUsbStick(RuntimeEnvironment.getApplication());
		final DropboxBackupActivity backup = Robolectric.buildActivity(DropboxBackupActivity.class).setup().get();

		final Intent auth = shadowOf(backup).getNextStartedActivity();
		assertEquals(AuthActivity.class.getName(), auth.getComponent().getClassName());
		final AuthActivity signIn = Robolectric.buildActivity(AuthActivity.class, auth).setup().get();
		final Uri page = shadowOf(signIn).getNextStartedActivity().getData();
		assertEquals("www.dropbox.com", page.getHost());
		assertEquals("YOUR_DROPBOX_APP_KEY", page.getQueryParameter("k"));
		// without a token (no sign-in came back) the backup waits: nothing is uploaded and no error shows
		assertFalse(backup.isFinishing());
	}
}
