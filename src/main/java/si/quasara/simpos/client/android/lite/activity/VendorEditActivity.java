/*
 * Edits the single vendor record together with the fiscalisation IDs, which
 * FiscalisationIdsProvider stores separately from the vendor. initEditFields binds the views and
 * picks a brand-based default country; updateForm copies the stored vendor and provider values
 * into them; updateData writes them back. The provider IDs are updated first and the vendor entity
 * is saved after that. The validation rules cover the two fiscalisation IDs and the tax number.
 */
package si.quasara.simpos.client.android.lite.activity;

import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;

import si.quasara.android.commons.data.Country;
import si.quasara.android.commons.db.EntityManager;
import si.quasara.android.commons.utils.StringUtils;
import si.quasara.android.commons.validation.TaxNumberValidator;
import si.quasara.simpos.client.android.ApplicationHelper;
import si.quasara.simpos.client.android.Branding;
import si.quasara.simpos.client.android.TaxNumberValidatorProvider;
import si.quasara.simpos.client.android.data.GeographicAddress;
import si.quasara.simpos.client.android.data.Vendor;
import si.quasara.simpos.client.android.data.numbering.FiscalisationIdsProvider;
import si.quasara.simpos.client.android.db.VendorEntityManager;
import si.quasara.simpos.client.android.lite.LicenceManager;
import si.quasara.simpos.client.android.lite.R;

import ua.org.pritavia.zvalidations.Field;
import ua.org.pritavia.zvalidations.Form;
import ua.org.pritavia.zvalidations.validations.IsNonSlavicAlphanumeric;
import ua.org.pritavia.zvalidations.validations.IsShorterThanMaximumLength;
import ua.org.pritavia.zvalidations.validations.NotEmpty;
import ua.org.pritavia.zvalidations.validations.TaxNumberValidation;

public class VendorEditActivity extends EntityEditActivity<Vendor> {

  public static final String VENDOR_EXTRA = "vendor_edit_extra";

  private EditText nameEditText;
  private EditText vatIdEditText;
  private CheckBox vatLiableCheckBox;

  private EditText addressLine1EditText;
  private EditText addressLine2EditText;
  private EditText zipCodeEditText;
  private EditText cityEditText;
  private EditText communityEditText;
  private Spinner countrySpinner;
  private ArrayAdapter<Country> countrySpinnerAdapter;

  private EditText orgUnitIdEditText;
  private EditText workstationIdEditText;
  private EditText aesKeyEditText;
  private EditText signatureCardEditText;

  private FiscalisationIdsProvider fiscalisationIdsProvider;

  @Override
  protected void initValidation(Form form) {
    // Each of the two fiscalisation IDs is validated three ways: it must not be empty, it must be
    // non-Slavic alphanumeric, and it must pass a length check against a maximum of 6.
    form.addField(Field.using(orgUnitIdEditText).validate(NotEmpty.build(this)));
    form.addField(Field.using(orgUnitIdEditText).validate(IsNonSlavicAlphanumeric.build(this)));
    form.addField(Field.using(orgUnitIdEditText).validate(IsShorterThanMaximumLength.build(this, 6)));
    form.addField(Field.using(workstationIdEditText).validate(NotEmpty.build(this)));
    form.addField(Field.using(workstationIdEditText).validate(IsNonSlavicAlphanumeric.build(this)));
    form.addField(Field.using(workstationIdEditText).validate(IsShorterThanMaximumLength.build(this, 6)));

    // The tax number rule comes from TaxNumberValidatorProvider, so the accepted format follows
    // whatever validator that provider returns.
    TaxNumberValidator taxNumberValidator = TaxNumberValidatorProvider.getValidator();
    form.addField(Field.using(vatIdEditText).validate(TaxNumberValidation.build(this, taxNumberValidator)));
  }

  @Override
  protected int getSubtitle() {
    return R.string.vendor_edit;
  }

  @Override
  int getTableLayout() {
    return R.id.vendor_edit_table_layout;
  }

  @Override
  void initEditFields() {
    nameEditText = (EditText) findViewById(R.id.vendor_name_edit_text);
    vatIdEditText = (EditText) findViewById(R.id.vendor_vat_id_edit_text);
    vatLiableCheckBox = (CheckBox) findViewById(R.id.vendor_vat_liable_check_box);

    addressLine1EditText = (EditText) findViewById(R.id.vendor_address_line_1_edit_text);
    addressLine2EditText = (EditText) findViewById(R.id.vendor_address_line_2_edit_text);
    zipCodeEditText = (EditText) findViewById(R.id.vendor_address_zip_code_edit_text);
    cityEditText = (EditText) findViewById(R.id.vendor_address_city_edit_text);
    communityEditText = (EditText) findViewById(R.id.vendor_address_community_edit_text);
    countrySpinner = (Spinner) findViewById(R.id.vendor_address_country_spinner);
    // The country list is every Country value; the initial selection is the brand default, and
    // updateForm replaces it only when the stored address has a country.
    countrySpinnerAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, Country.values());
    countrySpinner.setAdapter(countrySpinnerAdapter);
    countrySpinner.setSelection(countrySpinnerAdapter.getPosition(getDefaultCountry()));

    orgUnitIdEditText = (EditText) findViewById(R.id.organization_unit_id_edit_text);
    workstationIdEditText = (EditText) findViewById(R.id.workstation_id_edit_text);
    aesKeyEditText = (EditText) findViewById(R.id.aes_key_edit_text);
    signatureCardEditText = (EditText) findViewById(R.id.signature_card_pin_edit_text);

    // The AES key and signature card PIN fields and their labels are shown only for the MICROPOS
    // brand; the hidden fields still receive values in updateForm.
    if (ApplicationHelper.getBrand() != Branding.MICROPOS) {
      aesKeyEditText.setVisibility(View.GONE);
      signatureCardEditText.setVisibility(View.GONE);
      findViewById(R.id.aes_key_label).setVisibility(View.GONE);
      findViewById(R.id.signature_card_pin_label).setVisibility(View.GONE);
    }
    fiscalisationIdsProvider = new FiscalisationIdsProvider(this);
  }

  /**
   * SIMPOS_LITE and any brand without its own case get Country.DEFAULT, MICROPOS gets Austria and
   * NOVUM gets the Czech Republic.
   */
  private Country getDefaultCountry() {
    Branding brand = ApplicationHelper.getBrand();
    switch (brand) {
      case SIMPOS_LITE:
        return Country.DEFAULT;
      case MICROPOS:
        return Country.AUSTRIA;
      case NOVUM:
        return Country.CZECH_REPUBLIC;
      default:
        return Country.DEFAULT;
    }
  }

  @Override
  int getContentView() {
    return R.layout.vendor_edit;
  }

  @Override
  void updateForm() {
    final Vendor vendor = getEntity();
    nameEditText.setText(vendor.getName());
    vatIdEditText.setText(vendor.getTaxNumber());
    vatLiableCheckBox.setChecked(vendor.isVatLiable());

    // Tax number and VAT liability can be edited only on a trial licence; once licensed they are
    // shown read-only.
    boolean isTrial = LicenceManager.getInstance().isTrial();
    vatIdEditText.setEnabled(isTrial);
    vatLiableCheckBox.setEnabled(isTrial);

    // With no stored address the address fields stay empty and the country spinner keeps the brand
    // default.
    GeographicAddress geographicAddress = vendor.getGeographicAddress();
    if (geographicAddress != null) {
      addressLine1EditText.setText(geographicAddress.getAddressLine1());
      addressLine2EditText.setText(geographicAddress.getAddressLine2());
      zipCodeEditText.setText(geographicAddress.getZipCode());
      cityEditText.setText(geographicAddress.getCity());
      communityEditText.setText(geographicAddress.getMunicipality());
      Country country = geographicAddress.getCountry();
      if (country != null) {
        countrySpinner.setSelection(countrySpinnerAdapter.getPosition(country));
      }
    }
    // emptyIfNull keeps null provider values out of the fields; an absent value is later written
    // back as an empty string by updateData.
    orgUnitIdEditText.setText(StringUtils.emptyIfNull(fiscalisationIdsProvider.getOrgUnitId()));
    workstationIdEditText.setText(StringUtils.emptyIfNull(fiscalisationIdsProvider.getWorkstationId()));
    aesKeyEditText.setText(StringUtils.emptyIfNull(fiscalisationIdsProvider.getAesKey()));
    signatureCardEditText.setText(StringUtils.emptyIfNull(fiscalisationIdsProvider.getSignatureCardPin()));

    // Once the vendor is registered to FURS, both IDs are locked, so they cannot be changed
    // through this form.
    orgUnitIdEditText.setEnabled(!vendor.isRegisteredToFurs());
    workstationIdEditText.setEnabled(!vendor.isRegisteredToFurs());
  }

  @Override
  void updateData() {
    Vendor vendor = getEntity();
    // A missing vendor is replaced with a new one, so the first save creates the singleton record.
    if (vendor == null) {
      vendor = new Vendor();
    }
    vendor.setName(nameEditText.getText().toString());
    // The tax number is upper-cased before storing, so a lower-case entry is saved in upper case.
    vendor.setTaxNumber(vatIdEditText.getText().toString().toUpperCase());
    vendor.setIsVatLiable(vatLiableCheckBox.isChecked());

    // A fresh address object is built on every save and replaces the previous one, taking every
    // address field from the form, blank ones included.
    GeographicAddress geographicAddress = new GeographicAddress();
    geographicAddress.setAddressLine1(addressLine1EditText.getText().toString());
    geographicAddress.setAddressLine2(addressLine2EditText.getText().toString());
    geographicAddress.setZipCode(zipCodeEditText.getText().toString());
    geographicAddress.setCity(cityEditText.getText().toString());
    geographicAddress.setMunicipality(communityEditText.getText().toString());
    Country country = (Country) countrySpinner.getSelectedItem();
    geographicAddress.setCountry(country);
    vendor.setGeographicAddress(geographicAddress);

    // Both ID pairs go to the provider, including the hidden AES key and PIN fields, which on
    // non-MICROPOS brands simply return the values updateForm loaded.
    fiscalisationIdsProvider.updateIds(orgUnitIdEditText.getText().toString(), workstationIdEditText.getText().toString());
    fiscalisationIdsProvider.updateAutFiscalisationData(aesKeyEditText.getText().toString(), signatureCardEditText.getText().toString());

    getEntityManager().save(vendor);
  }

  /**
   * A new VendorEntityManager is created on every call, so each caller gets a separate manager
   * bound to this activity.
   */
  @Override
  EntityManager<Vendor> getEntityManager() {
    return new VendorEntityManager(this);
  }

  @Override
  String getEntityExtra() {
    return VENDOR_EXTRA;
  }

  @Override
  boolean isSingletonEntity() {
    return true;
  }
}
