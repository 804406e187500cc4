/*
 * Lists POS users in the parties screen, opening UserEditActivity for editing and labelling the
 * add button for a new user.
 */
package si.quasara.simpos.client.android.lite.activity;

import java.util.List;

import si.quasara.simpos.client.android.data.Party;
import si.quasara.simpos.client.android.lite.R;

public class UsersFragment extends PartiesFragment {

  @Override
  protected List<Party> findAllEntries() {
    return getEntityManager().findAllPosUsers();
  }

  @Override
  Class<? extends SoftDeletableEntityEditActivity> getEditActivityClass() {
    return UserEditActivity.class;
  }

  @Override
  int getAddButtonText() {
    return R.string.add_new_user;
  }
}
