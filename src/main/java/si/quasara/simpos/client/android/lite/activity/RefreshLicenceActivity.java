/*
 * Asks LicenceManager to acquire a licence, passing itself, as soon as it is created, and closes
 * itself whenever refresh is called.
 */
package si.quasara.simpos.client.android.lite.activity;

import android.os.Bundle;

import si.quasara.simpos.client.android.core.activity.RefreshableActivity;
import si.quasara.simpos.client.android.lite.LicenceManager;

public class RefreshLicenceActivity extends RefreshableActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LicenceManager.getInstance().acquireLicence(this);
	}
	
	@Override
	public void refresh() {
		finish();
	}
	
}
