/*
 * Lists customers only, opens CustomerEditActivity for editing, and labels the add button for a
 * new customer.
 */
package si.quasara.simpos.client.android.lite.activity;

import java.util.List;

import si.quasara.simpos.client.android.data.Party;
import si.quasara.simpos.client.android.lite.R;

public class CustomersFragment extends PartiesFragment {

	@Override
	protected List<Party> findAllEntries() {
		return getEntityManager().findAllCustomers();
	}

	@Override
	Class<? extends SoftDeletableEntityEditActivity> getEditActivityClass() {
		return CustomerEditActivity.class;
	}

	@Override
	int getAddButtonText() {
		return R.string.add_new_customer;
	}

}
