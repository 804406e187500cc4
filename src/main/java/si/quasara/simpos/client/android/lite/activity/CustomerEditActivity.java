/*
 * Edit screen for parties in the customer role, with the generic party edit subtitle.
 */
package si.quasara.simpos.client.android.lite.activity;

import si.quasara.simpos.client.android.data.PartyRole;
import si.quasara.simpos.client.android.lite.R;

public class CustomerEditActivity extends PartyEditActivity {

	@Override
	protected PartyRole getPartyRole() {
		return PartyRole.CUSTOMER;
	}

	@Override
	protected int getSubtitle() {
		return R.string.party_edit;
	}

}
