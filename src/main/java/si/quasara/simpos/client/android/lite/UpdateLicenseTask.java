/*
 * Timer job that asks the LicenceManager singleton to renew the licence in the background and only
 * prints the stack trace if renewal fails.
 */
package si.quasara.simpos.client.android.lite;

import android.util.Log;

import java.util.TimerTask;

public class UpdateLicenseTask extends TimerTask {

	@Override
	public void run() {
		Log.e("BgLicensceUpdate", "Updating license ...");
		try {
			LicenceManager.getInstance().acquireLicenceInBackground();
		} catch (BackgroundLicenceUpdateException e) {
			e.printStackTrace();
		}
	}

	public static class BackgroundLicenceUpdateException extends Exception {

		public BackgroundLicenceUpdateException(String message) {
			// Every message gets the same fixed prefix, so logs show these failures as background
			// updates.
			super("Background license update failed. " + message);
		}

	}

}
