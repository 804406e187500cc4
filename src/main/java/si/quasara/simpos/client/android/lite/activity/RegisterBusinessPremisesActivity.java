/*
 * Collects the business premises data (org unit and workstation ids, plus either a street address
 * with cadastral and building numbers or a mobile unit type), writes it onto the vendor record and
 * asks the fiscalisation manager to register the premises. onCreate loads the vendor and the id
 * provider, wires the views and fills them through updateForm. onStart runs the privilege,
 * already-registered and certificate checks. register validates, stores the ids through
 * FiscalisationIdsProvider, copies the form into the same vendor instance, saves it and then
 * starts registration, whose callback sets the vendor's registered flag.
 */
package si.quasara.simpos.client.android.lite.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Spinner;

import si.quasara.android.commons.gui.ConfirmationDialog;
import si.quasara.android.commons.gui.OkDialog;
import si.quasara.android.commons.gui.RoundedBackgroundDrawable;
import si.quasara.android.commons.utils.StringUtils;
import si.quasara.simpos.client.android.VendorProvider;
import si.quasara.simpos.client.android.core.FiscalisationManagerFactory;
import si.quasara.simpos.client.android.core.LoginManager;
import si.quasara.simpos.client.android.data.GeographicAddress;
import si.quasara.simpos.client.android.data.MobileOrgUnitType;
import si.quasara.simpos.client.android.data.Vendor;
import si.quasara.simpos.client.android.data.numbering.FiscalisationIdsProvider;
import si.quasara.simpos.client.android.db.VendorEntityManager;
import si.quasara.simpos.client.android.fiscalisation.AddressLineParts;
import si.quasara.simpos.client.android.fiscalisation.CertificateManager;
import si.quasara.simpos.client.android.fiscalisation.FiscalisationManager;
import si.quasara.simpos.client.android.lite.LicenceManager;
import si.quasara.simpos.client.android.lite.R;

import ua.org.pritavia.zvalidations.Field;
import ua.org.pritavia.zvalidations.Form;
import ua.org.pritavia.zvalidations.validations.IsNonSlavicAlphanumeric;
import ua.org.pritavia.zvalidations.validations.IsPositiveInteger;
import ua.org.pritavia.zvalidations.validations.IsShorterThanMaximumLength;
import ua.org.pritavia.zvalidations.validations.NotEmpty;

public class RegisterBusinessPremisesActivity extends Activity {

    /**
     * When checked, the address and cadastral rows are hidden, the mobile type row is shown, and
     * register skips every address rule.
     */
    private CheckBox isMobileOrgUnitCheckBox;
    private Spinner mobileOrgUnitTypeSpinner;
    /**
     * Holds every MobileOrgUnitType value in declaration order; getPosition maps an enum value to
     * its spinner index when the form is filled.
     */
    private ArrayAdapter<MobileOrgUnitType> mobileOrgUnitTypeArrayAdapter;

    private EditText buildingNumberEditText;
    private EditText buildingSegmentNumberEditText;
    private EditText cadastralNumberEditText;

    private EditText cityEditText;
    private EditText communityEditText;
    /**
     * Read in updateForm to prefill both id fields and written in register before the vendor is
     * saved.
     */
    private FiscalisationIdsProvider fiscalisationIdsProvider;

    private EditText houseNumberEditText;
    private EditText houseNumberSuffixEditText;
    private EditText orgUnitIdEditText;
    private EditText streetEditText;
    /**
     * Loaded once in onCreate; updateForm reads this instance and register changes and saves the
     * same one.
     */
    private Vendor vendor;
    private VendorEntityManager vendorEntityManager;
    private EditText workstationIdEditText;
    private EditText zipEditText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.register_business_premises);

        vendorEntityManager = new VendorEntityManager(this);
        fiscalisationIdsProvider = new FiscalisationIdsProvider(this);

        // onStart and the success callback fetch the vendor again from VendorProvider instead of
        // using this field.
        vendor = VendorProvider.getVendor(this);

        orgUnitIdEditText = (EditText) findViewById(R.id.register_org_unit_org_unit_id_edit_text);
        workstationIdEditText = (EditText) findViewById(R.id.register_org_unit_workstation_id_edit_text);

        streetEditText = (EditText) findViewById(R.id.register_org_unit_street_edit_text);
        houseNumberEditText = (EditText) findViewById(R.id.register_org_unit_house_number_edit_text);
        houseNumberSuffixEditText = (EditText) findViewById(R.id.register_org_unit_house_number_suffix_edit_text);
        zipEditText = (EditText) findViewById(R.id.register_org_unit_address_zip_code_edit_text);
        cityEditText = (EditText) findViewById(R.id.register_org_unit_address_city_edit_text);
        communityEditText = (EditText) findViewById(R.id.register_org_unit_address_community_edit_text);

        cadastralNumberEditText = (EditText) findViewById(R.id.cadastral_municipality_number_edit_text);
        buildingNumberEditText = (EditText) findViewById(R.id.building_number_edit_text);
        buildingSegmentNumberEditText = (EditText) findViewById(R.id.building_segment_edit_text);

        isMobileOrgUnitCheckBox = (CheckBox) findViewById(R.id.is_mobile_org_unit_checkbox);
        isMobileOrgUnitCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                updateFieldsVisibility(isChecked);
            }
        });
        mobileOrgUnitTypeSpinner = (Spinner) findViewById(R.id.mobile_org_unit_type_spinner);
        mobileOrgUnitTypeArrayAdapter = new ArrayAdapter<MobileOrgUnitType>(
                this,
                android.R.layout.simple_list_item_1,
                MobileOrgUnitType.values()
        );
        mobileOrgUnitTypeSpinner.setAdapter(mobileOrgUnitTypeArrayAdapter);
        // Defaults the spinner to A; updateForm replaces this only when the vendor is already a
        // mobile premises.
        mobileOrgUnitTypeSpinner.setSelection(mobileOrgUnitTypeArrayAdapter.getPosition(MobileOrgUnitType.A));

        // Once the vendor is flagged as registered, both ids become read-only so they cannot
        // change after registration.
        orgUnitIdEditText.setEnabled(!vendor.isRegisteredToFurs());
        workstationIdEditText.setEnabled(!vendor.isRegisteredToFurs());

        findViewById(R.id.register_org_unit_table_layout).setBackgroundDrawable(new RoundedBackgroundDrawable(getResources().getColor(R.color.manager_menu_background)));

        // In trial mode the dialog finishes the activity only when dismissed; setup continues
        // below and the form is still filled.
        if (LicenceManager.getInstance().isTrial()) {
            (new OkDialog(getString(R.string.error), getString(R.string.can_not_register_business_premises_in_trial), true, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    finish();
                }
            })).show(RegisterBusinessPremisesActivity.this);
        }

        // Must run after the listener, adapter and spinner are set, because it sets the checkbox
        // state and the spinner selection.
        updateForm();
    }

    /**
     * Runs each time the activity becomes visible, so all three checks repeat, for example after
     * returning from SelectCertificateFileActivity.
     */
    @Override
    protected void onStart() {
        super.onStart();
        // A user without the settings privilege only gets a dialog whose OK button closes the
        // screen.
        if (!LoginManager.getInstance(this).getLoggedInParty().getPosUserData().isCanModifyPosSettings()) {
            (new OkDialog(getString(R.string.no_privilege), getString(R.string.only_users_with_privilege_can_register_business_premises),
                    true, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    finish();
                }
            })).show(RegisterBusinessPremisesActivity.this);
        } else if (VendorProvider.getVendor(this).isRegisteredToFurs()) {
            (new ConfirmationDialog(
                    getString(R.string.business_premises_already_registered_title),
                    getString(R.string.business_premises_already_registered_message),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Only the negative button closes; the positive button keeps the
                            // screen open so already registered premises can be sent again.
                            if (which == DialogInterface.BUTTON_NEGATIVE) {
                                finish();
                            }
                        }
                    }
            )).show(RegisterBusinessPremisesActivity.this);
        }

        // The certificate check is separate from the two branches above. With no certificate data
        // stored, the certificate store is tried first; success needs no further action.
        if (vendor.getCertData().isEmpty()) {
            CertificateManager.getInstance(this).updateFromCertificateStoreWithUI(this, new CertificateManager.Callback() {
                @Override
                public void onSuccess() {
                }

                @Override
                public void onFailed() {
                    promptForManualInstallationOfCertificate();
                }

                private void promptForManualInstallationOfCertificate() {
                    ConfirmationDialog confirmationDialog = new ConfirmationDialog(
                            getString(R.string.manual_certificate_installation_title),
                            getString(R.string.manual_certificate_installation_summary),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // The positive button opens the manual certificate file
                                    // picker; any other button leaves the screen, since
                                    // registration needs a certificate.
                                    if (which == DialogInterface.BUTTON_POSITIVE) {
                                        Intent intent = new Intent(RegisterBusinessPremisesActivity.this, SelectCertificateFileActivity.class);
                                        startActivity(intent);
                                    } else {
                                        finish();
                                    }
                                }
                            }
                    );
                    confirmationDialog.show(RegisterBusinessPremisesActivity.this);
                }
            });
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater menuInflater = getMenuInflater();
        menuInflater.inflate(R.menu.register_business_premisess_menu, menu);
        return true;
    }

    /**
     * Both menu actions match the screen's buttons; unknown items go to the default handling.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.cancel_business_premises_registration) {
            finish();
            return true;
        } else if (id == R.id.register_business_premises) {
            // register does not read its View argument, so null is enough here.
            register(null);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * The mobile type row and the nine address rows are always opposite: checked shows the type
     * row and removes the address rows with GONE, unchecked does the reverse.
     */
    private void updateFieldsVisibility(boolean checked) {
        findViewById(R.id.register_org_unit_mobile_org_unit_table_row).setVisibility(checked ? View.VISIBLE : View.GONE);
        int visibility = (checked ? View.GONE : View.VISIBLE);
        findViewById(R.id.register_org_unit_street_table_row).setVisibility(visibility);
        findViewById(R.id.register_org_unit_house_number_table_row).setVisibility(visibility);
        findViewById(R.id.register_org_unit_house_number_suffix_table_row).setVisibility(visibility);
        findViewById(R.id.register_org_unit_city_table_row).setVisibility(visibility);
        findViewById(R.id.register_org_unit_community_table_row).setVisibility(visibility);
        findViewById(R.id.register_org_unit_zip_code_table_row).setVisibility(visibility);
        findViewById(R.id.register_org_unit_cadastral_number_table_row).setVisibility(visibility);
        findViewById(R.id.register_org_unit_building_number_table_row).setVisibility(visibility);
        findViewById(R.id.register_org_unit_building_segment_number_table_row).setVisibility(visibility);
    }

    /**
     * Copies the stored vendor data and fiscalisation ids into the views; it is the inverse of the
     * copying done in register.
     */
    private void updateForm() {
        GeographicAddress businessPremisesGeographicAddress = vendor.getBusinessPremisesGeographicAddress();

        cadastralNumberEditText.setText(vendor.getCadastralMunicipalityNumber());
        buildingNumberEditText.setText(vendor.getBuildingNumber());
        buildingSegmentNumberEditText.setText(vendor.getBuildingSegment());

        // getOrgUnitId and getWorkstationId must not return null, since trim is called on the
        // result.
        String orgUnitID = fiscalisationIdsProvider.getOrgUnitId().trim();
        orgUnitIdEditText.setText(orgUnitID);

        String workstationId = fiscalisationIdsProvider.getWorkstationId().trim();
        workstationIdEditText.setText(String.valueOf(workstationId));

        boolean isMobileObject = vendor.isMobileBusinessPremises();
        if (isMobileObject) {
            mobileOrgUnitTypeSpinner.setSelection(
                    mobileOrgUnitTypeArrayAdapter.getPosition(
                            vendor.getMobileOrgUnitType()
                    )
            );
        }
        // setChecked fires the listener only when the state actually changes, so the explicit call
        // below keeps the rows right even when it does not.
        isMobileOrgUnitCheckBox.setChecked(isMobileObject);
        updateFieldsVisibility(isMobileObject);

        String addressLine = StringUtils.emptyIfNull(businessPremisesGeographicAddress.getAddressLine1()) +
                " " +
                StringUtils.emptyIfNull(businessPremisesGeographicAddress.getAddressLine2());
        AddressLineParts addressLineParts = new AddressLineParts(addressLine.trim());

        streetEditText.setText(addressLineParts.getStreet());
        houseNumberEditText.setText(addressLineParts.getHouseNumber());

        // The suffix can be absent, so a null becomes an empty field. Street and house number are
        // set as returned.
        houseNumberSuffixEditText.setText(StringUtils.emptyIfNull(addressLineParts.getHouseNumberSuffix()));
        zipEditText.setText(businessPremisesGeographicAddress.getZipCode());
        cityEditText.setText(businessPremisesGeographicAddress.getCity());
        communityEditText.setText(businessPremisesGeographicAddress.getMunicipality());
    }

    /**
     * Each rule is added as a separate field entry, so one field can show several failures. The
     * length rules cap both ids at 6. The house number must be a positive integer, so a letter
     * such as "a" belongs in the suffix field.
     */
    public void register(View view) {
        Form form = new Form(this);
        form.addField(Field.using(orgUnitIdEditText).validate(NotEmpty.build(this)));
        form.addField(Field.using(orgUnitIdEditText).validate(IsNonSlavicAlphanumeric.build(this)));
        form.addField(Field.using(orgUnitIdEditText).validate(IsShorterThanMaximumLength.build(this, 6)));

        form.addField(Field.using(workstationIdEditText).validate(NotEmpty.build(this)));
        form.addField(Field.using(workstationIdEditText).validate(IsNonSlavicAlphanumeric.build(this)));
        form.addField(Field.using(workstationIdEditText).validate(IsShorterThanMaximumLength.build(this, 6)));

        if (!isMobileOrgUnitCheckBox.isChecked()) {
            form.addField(Field.using(streetEditText).validate(NotEmpty.build(this)));
            form.addField(Field.using(zipEditText).validate(NotEmpty.build(this)));
            form.addField(Field.using(cityEditText).validate(NotEmpty.build(this)));
            form.addField(Field.using(communityEditText).validate(NotEmpty.build(this)));
            form.addField(Field.using(houseNumberEditText).validate(NotEmpty.build(this)));
            form.addField(Field.using(houseNumberEditText).validate(IsPositiveInteger.build(this)));

            form.addField(Field.using(cadastralNumberEditText).validate(NotEmpty.build(this)));
            form.addField(Field.using(cadastralNumberEditText).validate(IsPositiveInteger.build(this)));
            form.addField(Field.using(buildingNumberEditText).validate(NotEmpty.build(this)));
            form.addField(Field.using(buildingNumberEditText).validate(IsPositiveInteger.build(this)));
            form.addField(Field.using(buildingSegmentNumberEditText).validate(NotEmpty.build(this)));
            form.addField(Field.using(buildingSegmentNumberEditText).validate(IsPositiveInteger.build(this)));
        }

        // Nothing is saved when any rule fails.
        if (!form.isValid()) {
            return;
        }

        // The ids are stored before the vendor is saved and before registration runs, so they stay
        // changed even if registration later fails.
        fiscalisationIdsProvider.updateIds(
                orgUnitIdEditText.getText().toString().trim(),
                workstationIdEditText.getText().toString().trim()
        );

        GeographicAddress businessPremisesGeographicAddress = vendor.getBusinessPremisesGeographicAddress();
        String addressLine1 = streetEditText.getText().toString() +
                " " +
                houseNumberEditText.getText().toString() +
                (houseNumberSuffixEditText.getText().length() > 0 ? (" " + houseNumberSuffixEditText.getText().toString()) : "");
        businessPremisesGeographicAddress.setAddressLine1(addressLine1);
        businessPremisesGeographicAddress.setAddressLine2("");
        businessPremisesGeographicAddress.setZipCode(zipEditText.getText().toString());
        businessPremisesGeographicAddress.setCity(cityEditText.getText().toString());
        businessPremisesGeographicAddress.setMunicipality(communityEditText.getText().toString());

        vendor.setCadastralMunicipalityNumber(cadastralNumberEditText.getText().toString());
        vendor.setBuildingNumber(buildingNumberEditText.getText().toString());
        vendor.setBuildingSegment(buildingSegmentNumberEditText.getText().toString());
        // A fixed premises stores a null mobile type; updateForm reads the vendor's mobile flag to
        // choose the checkbox state.
        vendor.setMobileOrgUnitType(
                isMobileOrgUnitCheckBox.isChecked() ? (MobileOrgUnitType) mobileOrgUnitTypeSpinner.getSelectedItem() : null
        );

        // The vendor is saved before the network call, so the entered data persists whatever the
        // registration outcome.
        vendorEntityManager.save(vendor);

        if (form.isValid()) {
            // The result arrives later through exactly one of the three callback methods below.
            FiscalisationManagerFactory.getFiscalisationManager().registerBusinessPremises(
                    RegisterBusinessPremisesActivity.this,
                    new FiscalisationManager.FiscaliseCallback() {
                        @Override
                        public void onFiscalisedSuccessfully() {
                            (new OkDialog(getString(R.string.register_org_unit), getString(R.string.register_org_unit_successful_message), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // The registered flag is set on a freshly fetched vendor and
                                    // saved only after the success dialog is dismissed, then the
                                    // screen closes.
                                    Vendor vendor = VendorProvider.getVendor(RegisterBusinessPremisesActivity.this);
                                    vendor.setRegisteredToFurs(true);
                                    new VendorEntityManager(RegisterBusinessPremisesActivity.this).save(vendor);
                                    finish();
                                }
                            })).show(RegisterBusinessPremisesActivity.this);
                        }

                        // Errors only show the message; the screen stays open so the data can be
                        // corrected and sent again.
                        @Override
                        public void onError(String message) {
                            (new OkDialog(getString(R.string.error), message)).show(RegisterBusinessPremisesActivity.this);
                        }

                        @Override
                        public void onCatastrophicError(String message) {
                            (new OkDialog(getString(R.string.error), message)).show(RegisterBusinessPremisesActivity.this);
                        }
                    }
            );

        }
    }
}
