package si.quasara.simpos.client.android.core;

/**
 * Static flag which signals that UI settings have changed.
 */
public class UiSettingsChangedWatchdog {
	/**
	 * All access is synchronized on the class, so a set and a reset from different threads stay
	 * consistent.
	 */
	private static boolean changed;

	public synchronized static void fireChanged() {
		changed = true;
	}

	public synchronized static boolean isChanged() {
		return changed;
	}

	public synchronized static void changeHandled() {
		changed = false;
	}
}
