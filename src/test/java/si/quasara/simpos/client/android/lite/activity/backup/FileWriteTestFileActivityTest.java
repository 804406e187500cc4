/*
 * Runs the write-test activity against a StorageHelper stub whose storage, mount point and path
 * pattern all describe one JUnit temporary folder. The test waits for the completion dialog, then
 * reads the written file back as UTF-8 and compares its text.
 */
package si.quasara.simpos.client.android.lite.activity.backup;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import si.quasara.android.commons.storage.StorageHelper;
import si.quasara.simpos.client.android.Fixture;

/** Job 76: the write test writes its file to the chosen removable storage. */
@RunWith(RobolectricTestRunner.class)
public class FileWriteTestFileActivityTest {

	@Rule
	public TemporaryFolder stick = new TemporaryFolder();

	@Test
	public void writesTestFileToChosenStorage() throws Exception {
		final FileWriteTestFileActivity activity = Robolectric.setupActivity(FileWriteTestFileActivity.class);

		// getStorage returns the folder for any mode. The mount point and pattern are the folder's
		// parent and its upper-cased name, so all three answers describe the same folder.
		activity.onStorageSelected(new StorageHelper() {
			@Override
			public File getStorage(final StorageMode mode) {
				return stick.getRoot();
			}

			@Override
			public List<String> getMountPoints() {
				return Collections.singletonList(stick.getRoot().getParent());
			}

			@Override
			public List<String> getPathPatterns() {
				return Collections.singletonList(stick.getRoot().getName().toUpperCase());
			}
		});
		// The instanceof check guards the cast, and String.valueOf turns a null message into text,
		// so polling before any dialog appears doesn't throw.
		Fixture.await(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog
			&& "Completed!".equals(String.valueOf(shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage())));

		// Exact comparison of the whole file, decoded as UTF-8.
		assertEquals("To je testna vsebina testne datoteke, ki jo je napisal Simpos",
			new String(Files.readAllBytes(new File(stick.getRoot(), "simpos_write_test_file.txt").toPath()), StandardCharsets.UTF_8));
	}
}
