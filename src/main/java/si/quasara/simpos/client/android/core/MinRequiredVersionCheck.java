/*
 * Compares the app's current version with the minimum required one, both taken from
 * MinRequiredVersionHandler, through a lazily created singleton.
 */
package si.quasara.simpos.client.android.core;

import android.content.Context;

import si.quasara.android.commons.Version;
import si.quasara.simpos.client.android.MinRequiredVersionHandler;

/**
 * Checking current version against minimally required version.
 * */

public class MinRequiredVersionCheck {

	private static MinRequiredVersionCheck instance;

	public static MinRequiredVersionCheck getInstance() {

		if (instance == null)
			instance = new MinRequiredVersionCheck();

		return instance;

	}

	public boolean isVersionUpToDate(Context context) {

		Version minRequiredVersion = MinRequiredVersionHandler.getInstance().getMinRequiredVersion(context);
		Version version = MinRequiredVersionHandler.getInstance().getCurrentVersion(context);

		// Only a strictly greater version counts: when the current version equals the minimum, the
		// result is false.
		return version.compareTo(minRequiredVersion) > 0;
	}

}
