/*
 * Shared edit form for parties; a subclass supplies the role through getPartyRole. The role
 * decides which fields show (password and settings permission for employees, VAT liability for
 * customers) and what a new party is given. The overrides split the work: initEditFields binds and
 * prepares the views, updateForm copies an existing entity into them, initValidation registers the
 * rules, and updateData writes the fields back and saves. Deletion is refused while only one POS
 * user exists.
 */
package si.quasara.simpos.client.android.lite.activity;

import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import si.quasara.android.commons.data.Country;
import si.quasara.android.commons.db.EntityManager;
import si.quasara.android.commons.gui.OkDialog;
import si.quasara.android.commons.validation.TaxNumberValidator;
import si.quasara.simpos.client.android.TaxNumberValidatorProvider;
import si.quasara.simpos.client.android.data.GeographicAddress;
import si.quasara.simpos.client.android.data.Party;
import si.quasara.simpos.client.android.data.PartyRole;
import si.quasara.simpos.client.android.db.PartyEntityManager;
import si.quasara.simpos.client.android.lite.R;

import ua.org.pritavia.zvalidations.Field;
import ua.org.pritavia.zvalidations.Form;
import ua.org.pritavia.zvalidations.validations.ConditionalNotEmpty;
import ua.org.pritavia.zvalidations.validations.NotEmpty;
import ua.org.pritavia.zvalidations.validations.TaxNumberValidation;

public abstract class PartyEditActivity extends SoftDeletableEntityEditActivity<Party> {

	/**
	 * Intent extra key for the party being edited; PartiesFragment hands out the same constant as
	 * its edit extra.
	 */
	public static final String PARTY_EXTRA = "party_edit_extra";

	private EditText nameEditText;

	protected EditText vatIdEditText;

	private CheckBox vatLiableCheckBox;

	private EditText commentEditText;

	private EditText addressLine1EditText;

	private EditText addressLine2EditText;

	private EditText zipCodeEditText;

	private EditText cityEditText;

	private Spinner countrySpinner;

	private ArrayAdapter<Country> countrySpinnerAdapter;

	private EditText passwordEditText;

	private TextView passwordTextView;

	private TextView vatLiableTextView;

	protected CheckBox canEditSettingsCheckBox;

	private TextView canEditSettingsTextView;


	@Override
	void initEditFields() {
		nameEditText = (EditText) findViewById(R.id.party_name_edit_text);
		vatIdEditText = (EditText) findViewById(R.id.party_vat_id_edit_text);
		vatLiableCheckBox = (CheckBox) findViewById(R.id.party_vat_liable_check_box);
		vatLiableTextView = (TextView) findViewById(R.id.party_vat_liable_text_view);
		canEditSettingsCheckBox = (CheckBox) findViewById(R.id.party_can_edit_settings_check_box);
		canEditSettingsTextView = (TextView) findViewById(R.id.party_can_edit_settings_text_view);
		commentEditText = (EditText) findViewById(R.id.party_comment_edit_text);
		addressLine1EditText = (EditText) findViewById(R.id.party_address_line_1_edit_text);
		addressLine2EditText = (EditText) findViewById(R.id.party_address_line_2_edit_text);
		zipCodeEditText = (EditText) findViewById(R.id.party_address_zip_code_edit_text);
		cityEditText = (EditText) findViewById(R.id.party_address_city_edit_text);
		countrySpinner = (Spinner) findViewById(R.id.party_address_country_spinner);
		// The spinner lists every Country value and starts on Country.DEFAULT; updateForm changes
		// it only when a stored address has a non-null country.
		countrySpinnerAdapter = new ArrayAdapter<Country>(this,
				android.R.layout.simple_list_item_1, Country.values());
		countrySpinner.setAdapter(countrySpinnerAdapter);
		countrySpinner.setSelection(countrySpinnerAdapter
				.getPosition(Country.DEFAULT));
		passwordEditText = (EditText) findViewById(R.id.party_password_edit_text);
		passwordTextView = (TextView) findViewById(R.id.party_password_text_view);
		PartyRole partyRole = getPartyRole();
		// Employees start with the settings permission checked; for an existing party updateForm
		// overwrites this.
		canEditSettingsCheckBox.setChecked(partyRole == PartyRole.EMPLOYEE);
		handleFieldsHiding(partyRole);
	}

	@Override
	int getContentView() {
		return R.layout.party_edit;
	}

	@Override
	void updateForm() {
		Party party = getEntity();
		nameEditText.setText(party.getName());
		vatIdEditText.setText(party.getVatId());
		vatLiableCheckBox.setChecked(party.isTaxablePerson());
		passwordEditText.setText(party.getPassword());
		// The box is checked only for POS users whose POS user data allows modifying settings; for
		// other parties the second call is never made.
		canEditSettingsCheckBox.setChecked(party.isPosUser() && party.getPosUserData().isCanModifyPosSettings());
		commentEditText.setText(party.getComment());
		GeographicAddress address = party.getGeographicAddress();
		// A party without an address leaves the address fields as initialised, with the country
		// spinner still on the default.
		if (address != null) {
			addressLine1EditText.setText(address.getAddressLine1());
			addressLine2EditText.setText(address.getAddressLine2());
			zipCodeEditText.setText(address.getZipCode());
			cityEditText.setText(address.getCity());
			Country country = address.getCountry();
			if (country != null) {
				countrySpinner.setSelection(countrySpinnerAdapter
						.getPosition(country));
			}
		}
	}

	/**
	 * Any role other than EMPLOYEE or CUSTOMER hides both groups. For a customer, for example, the
	 * VAT liability row is visible while the password and settings rows are GONE.
	 */
	private void handleFieldsHiding(PartyRole partyRole) {
		int isEmployeeVisibility = partyRole == PartyRole.EMPLOYEE ? View.VISIBLE : View.GONE;
		int isCustomerVisibility = partyRole == PartyRole.CUSTOMER ? View.VISIBLE : View.GONE;

		vatLiableCheckBox.setVisibility(isCustomerVisibility);
		vatLiableTextView.setVisibility(isCustomerVisibility);
		passwordEditText.setVisibility(isEmployeeVisibility);
		passwordTextView.setVisibility(isEmployeeVisibility);
		canEditSettingsCheckBox.setVisibility(isEmployeeVisibility);
		canEditSettingsTextView.setVisibility(isEmployeeVisibility);
	}

	@Override
	int getTableLayout() {
		return R.id.party_edit_table_layout;
	}

	@Override
	protected void initValidation(Form form) {
		form.addField(Field.using(nameEditText).validate(NotEmpty.build(this)));
		// The condition is checked when the form validates, so the VAT ID is required only if the
		// VAT liability box is checked at that moment.
		form.addField(Field
				.using(vatIdEditText)
				.validate(
						ConditionalNotEmpty.build(this,
								new ConditionalNotEmpty.Condition() {

									@Override
									public boolean isSatisfied() {
										return vatLiableCheckBox.isChecked();
									}
								})));
		TaxNumberValidator taxNumberValidator = TaxNumberValidatorProvider.getValidator();
		// The same field gets a second rule that checks the entered value with the tax number
		// validator returned by TaxNumberValidatorProvider.
		form.addField(Field.using(vatIdEditText).validate(TaxNumberValidation.build(this, taxNumberValidator)));
	}

	@Override
	void updateData() {
		EntityManager<Party> entityManager = getEntityManager();
		Party party = getEntity();
		PartyRole partyRole = getPartyRole();
		boolean isPosUser = partyRole == PartyRole.EMPLOYEE;
		// With no entity, a new party is built with the subclass's role and is marked as a POS
		// user only for the employee role.
		if (party == null) {
			party = new Party();
			party.addRole(partyRole);
			party.setPosUser(isPosUser);
		}
		// For non-employee roles the settings permission is not written at all, whatever the
		// party's existing POS user data holds.
		if (isPosUser) {
			party.getPosUserData().setCanModifyPosSettings(canEditSettingsCheckBox.isChecked());
		}
		party.setName(nameEditText.getText().toString());
		// The VAT ID is stored in upper case, so "si123" is saved as "SI123".
		party.setVatId(vatIdEditText.getText().toString().toUpperCase());
		party.setTaxablePerson(vatLiableCheckBox.isChecked());
		party.setComment(commentEditText.getText().toString());
		party.setPassword(passwordEditText.getText().toString());
		// On every save a fresh address replaces any existing one, with municipality set to an
		// empty string and the country taken from the spinner's current selection.
		GeographicAddress address = new GeographicAddress();
		address.setAddressLine1(addressLine1EditText.getText().toString());
		address.setAddressLine2(addressLine2EditText.getText().toString());
		address.setZipCode(zipCodeEditText.getText().toString());
		address.setCity(cityEditText.getText().toString());
		address.setMunicipality("");
		address.setCountry((Country) countrySpinner.getSelectedItem());
		party.setGeographicAddress(address);
		entityManager.save(party);
	}

	protected abstract PartyRole getPartyRole();

	@Override
	PartyEntityManager getEntityManager() {
		// A new manager is created on each call rather than kept.
		return new PartyEntityManager(this);
	}

	@Override
	boolean deleteEntity(Party entity) {
		// A POS user cannot be removed while the POS user count is exactly one. With two POS users
		// the size is 2 and deletion proceeds to the superclass; at one, the dialog is shown and
		// false is returned.
		if (entity.isPosUser() && getEntityManager().findAllPosUsers().size() == 1) {
			new OkDialog(getString(R.string.user),
					getString(R.string.cant_delete_last_user)).show(this);
			return false;
		}
		return super.deleteEntity(entity);
	}

	@Override
	String getEntityExtra() {
		return PARTY_EXTRA;
	}

}
