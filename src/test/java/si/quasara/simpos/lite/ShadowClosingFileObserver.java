package si.quasara.simpos.lite;

import android.os.FileObserver;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowFileObserver;

/**
 * Stands in for the kernel's close-write notice (inotify IN_CLOSE_WRITE), which Robolectric's FileObserver lacks: Java's
 * WatchService tells only of create, modify and delete. Besides those, this one tells CLOSE_WRITE for each file of the
 * watched folder written while it watched, when watching stops (a writer stops watching only after closing its file).
 */
@Implements(FileObserver.class)
public class ShadowClosingFileObserver extends ShadowFileObserver {

	@RealObject
	private FileObserver real;
	private File folder;
	private int mask;
	private Map<String, String> before = new HashMap<>();

	@Implementation
	@Override
	protected void __constructor__(final List<File> files, final int mask) {
		super.__constructor__(files, mask);
		this.folder = files.get(0);
		this.mask = mask;
	}

	@Implementation
	@Override
	protected synchronized void startWatching() throws IOException {
		before = files();
		super.startWatching();
	}

	@Implementation
	@Override
	protected void stopWatching() {
		super.stopWatching();
		final Map<String, String> now = files();
		for (final Map.Entry<String, String> file : now.entrySet()) {
			if ((mask & FileObserver.CLOSE_WRITE) != 0 && !file.getValue().equals(before.get(file.getKey()))) {
				real.onEvent(FileObserver.CLOSE_WRITE, file.getKey());
			}
		}
		before = now;
	}

	/** Each file of the folder with its time of change and length. */
	private Map<String, String> files() {
		final Map<String, String> files = new HashMap<>();
		final File[] list = folder == null ? null : folder.listFiles();
		for (int i = 0; list != null && i < list.length; i++) {
			files.put(list[i].getName(), list[i].lastModified() + ":" + list[i].length());
		}
		return files;
	}
}
