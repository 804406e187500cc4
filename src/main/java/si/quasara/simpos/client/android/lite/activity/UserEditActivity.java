/*
 * Edits a POS user, reusing the party edit screen with the employee role, a user-specific name
 * label and subtitle. Before the base validation runs, it adds two rules. The VAT ID becomes
 * required whenever fiscalisation is needed, and a save is refused if it would leave no user able
 * to modify settings.
 */
package si.quasara.simpos.client.android.lite.activity;

import android.os.Bundle;
import android.widget.TextView;

import java.util.List;

import si.quasara.android.commons.gui.OkDialog;
import si.quasara.simpos.client.android.core.FiscalisationManagerFactory;
import si.quasara.simpos.client.android.data.Party;
import si.quasara.simpos.client.android.data.PartyRole;
import si.quasara.simpos.client.android.lite.R;

import ua.org.pritavia.zvalidations.CustomValidation;
import ua.org.pritavia.zvalidations.Field;
import ua.org.pritavia.zvalidations.Form;
import ua.org.pritavia.zvalidations.validations.ConditionalNotEmpty;

public class UserEditActivity extends PartyEditActivity {

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    TextView nameTextView = (TextView) findViewById(R.id.party_edit_name_label_textview);
    nameTextView.setText(R.string.user_party_name);
  }

  @Override
  protected PartyRole getPartyRole() {
    return PartyRole.EMPLOYEE;
  }

  @Override
  protected int getSubtitle() {
    return R.string.user_edit;
  }

  @Override
  protected void initValidation(Form form) {
    // The condition is evaluated when validation runs, so the VAT ID is mandatory only while the
    // fiscalisation manager reports that fiscalisation is needed.
    form.addField(Field.using(vatIdEditText).validate(ConditionalNotEmpty.build(this, new ConditionalNotEmpty.Condition() {
      @Override
      public boolean isSatisfied() {
        return FiscalisationManagerFactory.getFiscalisationManager().isFiscalisationNeeded(UserEditActivity.this);
      }
    })));
    form.addCustomValidation(new CustomValidation() {
      @Override
      public boolean isValid() {
        return validateCanEditSettings();
      }

      @Override
      public void showError() {
        new OkDialog(getString(R.string.error), getString(R.string.at_least_one_user_should_be_able_to_modify_settings)).show(UserEditActivity.this);
      }
    });

    super.initValidation(form);
  }

  /**
   * Passes when the edited user keeps the settings permission, or when some other POS user already
   * has it. Example: users A (may modify) and B (may not); editing A with the box unchecked skips
   * A, finds only B, and returns false, so the error dialog appears.
   */
  private boolean validateCanEditSettings() {
    if (canEditSettingsCheckBox.isChecked()) {
      return true;
    }

    List<Party> posUsers = getEntityManager().findAllPosUsers();
    for (Party pu : posUsers) {
      if (!isEditingUser(pu) && pu.getPosUserData().isCanModifyPosSettings()) {
        return true;
      }
    }
    return false;
  }

  /**
   * A new user has no entity yet, so it matches no stored user and every existing user counts as
   * "other".
   */
  private boolean isEditingUser(Party pu) {
    Party entity = getEntity();
    return entity != null && entity.getId().equals(pu.getId());
  }
}
