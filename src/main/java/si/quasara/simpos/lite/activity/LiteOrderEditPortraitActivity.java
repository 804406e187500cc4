/*
 * Portrait order-edit screen, wired like the landscape one. A LiteOrderEditHelper built in
 * onCreate serves the options menu, menu clicks, activity results and the start and resume checks.
 */
package si.quasara.simpos.lite.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import si.quasara.simpos.client.android.core.activity.OrderEditPortraitActivity;
import si.quasara.simpos.lite.R;

public class LiteOrderEditPortraitActivity extends OrderEditPortraitActivity {

	private LiteOrderEditHelper helper;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Hides the save-order button from the inherited layout. findViewById must find it after
		// super.onCreate, or setVisibility throws NullPointerException.
		View button = findViewById(R.id.save_order_button);
		button.setVisibility(View.GONE);

		// The other callbacks use the helper, so they rely on it being assigned here in onCreate.
		this.helper = new LiteOrderEditHelper(this);
	}

	@Override
	protected void onResume() {
		super.onResume();

		helper.onActivityResume();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return this.helper.createMenu(this.getMenuInflater(), menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The helper handles the menu click first. The base class sees it only when the helper
		// returns false.
		if (!helper.onOptionsItemSelected(item)) {
			return super.onOptionsItemSelected(item);
		}

		return true;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		helper.onActivityResult(requestCode, resultCode);
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onStart() {
		super.onStart();

		helper.onActivityStart();
	}
}
