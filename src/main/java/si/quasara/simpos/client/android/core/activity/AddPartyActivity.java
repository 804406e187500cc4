/*
 * Form screen that creates a customer party. The user enters name, VAT id, a VAT-liable flag and
 * an address, and the save menu item validates the form, sends the party to the server with
 * AddPartyTask, stores the party parsed from the server's reply and returns its id. Layout and
 * background container are chosen by orientation. The validation rules refer to the views, so
 * initValidation runs after they are looked up. The result extra uses the same
 * "party_search_result_id" key that the order editor reads for a selected purchaser.
 */
package si.quasara.simpos.client.android.core.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import si.quasara.android.commons.data.Country;
import si.quasara.android.commons.gui.OkDialog;
import si.quasara.android.commons.gui.OrientationProvider;
import si.quasara.android.commons.gui.RoundedBackgroundDrawable;
import si.quasara.android.commons.json.GsonFactory;
import si.quasara.android.commons.task.RestTaskCallback;
import si.quasara.android.commons.validation.TaxNumberValidator;
import si.quasara.simpos.client.android.TaxNumberValidatorProvider;
import si.quasara.simpos.client.android.cloud.integration.api.AddPartyTask;
import si.quasara.simpos.client.android.core.R;
import si.quasara.simpos.client.android.data.GeographicAddress;
import si.quasara.simpos.client.android.data.Party;
import si.quasara.simpos.client.android.db.PartyEntityManager;

import ua.org.pritavia.zvalidations.Field;
import ua.org.pritavia.zvalidations.Form;
import ua.org.pritavia.zvalidations.validations.ConditionalNotEmpty;
import ua.org.pritavia.zvalidations.validations.NotEmpty;
import ua.org.pritavia.zvalidations.validations.TaxNumberValidation;

public class AddPartyActivity extends Activity {

    public static final String ADDED_PARTY_RESULT = "AddedPartyResult";
    private EditText nameEditText;
    private EditText vatIdEditText;
    private CheckBox vatLiableCheckBox;
    private TextView vatLiableTextView;
    private EditText addressLine1EditText;
    private EditText addressLine2EditText;
    private EditText zipCodeEditText;
    private EditText cityEditText;

    /**
     * Built in initValidation and checked when the save item is selected.
     */
    private Form formValidation;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        int layoutId = OrientationProvider.isPortrait(this) ?
                R.layout.add_party_portrait :
                R.layout.add_party;

        setContentView(layoutId);
        // Locks the screen to the orientation the provider reports, so the layout chosen above
        // stays valid.
        setRequestedOrientation(OrientationProvider.getOrientation(this));

        nameEditText = (EditText) findViewById(R.id.party_name_edit_text);
        vatIdEditText = (EditText) findViewById(R.id.party_vat_id_edit_text);
        vatLiableCheckBox = (CheckBox) findViewById(R.id.party_vat_liable_check_box);
        vatLiableTextView = (TextView) findViewById(R.id.party_vat_liable_text_view);
        addressLine1EditText = (EditText) findViewById(R.id.party_address_line_1_edit_text);
        addressLine2EditText = (EditText) findViewById(R.id.party_address_line_2_edit_text);
        zipCodeEditText = (EditText) findViewById(R.id.party_address_zip_code_edit_text);
        cityEditText = (EditText) findViewById(R.id.party_address_city_edit_text);

        // Must come after the view lookups, because the validation fields wrap these EditText
        // instances.
        initValidation();

        // The portrait layout's root is a linear layout and the landscape one a table layout, so
        // the background target is chosen the same way as the layout.
        int backgroundResource = OrientationProvider.isPortrait(this) ?
                R.id.add_party_linear_layout :
                R.id.add_party_table_layout;

        findViewById(backgroundResource).setBackgroundDrawable(
                new RoundedBackgroundDrawable(getResources().getColor(R.color.edit_form_background))
        );
    }

    /**
     * Registers three rules: the name must not be empty, the VAT id is required only while the
     * VAT-liable box is checked (the condition is read each time validation runs), and the VAT id
     * is also checked by the tax number validator from the provider. The VAT id EditText is
     * therefore registered as two separate fields.
     */
    protected void initValidation() {
        formValidation = new Form(this);
        formValidation.addField(
                Field.using(nameEditText)
                        .validate(NotEmpty.build(this))
        );
        formValidation.addField(
                Field.using(vatIdEditText)
                        .validate(
                                ConditionalNotEmpty.build(
                                        this,
                                        new ConditionalNotEmpty.Condition() {

                                            @Override
                                            public boolean isSatisfied() {
                                                return vatLiableCheckBox.isChecked();
                                            }

                                        }
                                )
                        )
        );
        final TaxNumberValidator taxNumberValidator = TaxNumberValidatorProvider.getValidator();
        formValidation.addField(
                Field.using(vatIdEditText)
                        .validate(
                                TaxNumberValidation.build(
                                        this,
                                        taxNumberValidator
                                )
                        )
        );
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.add_party_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        if (item.getItemId() == R.id.save) {
            // When the form is invalid no party is built or sent, but the item is still reported
            // as handled.
            if (formValidation.isValid()) {
                final Party party = new Party();
                party.setName(nameEditText.getText().toString());
                party.setVatId(vatIdEditText.getText().toString());
                party.setTaxablePerson(vatLiableCheckBox.isChecked());
                // Address parts are taken as typed, with an empty fifth value and the default
                // country.
                party.setGeographicAddress(new GeographicAddress(
                        addressLine1EditText.getText().toString(),
                        addressLine2EditText.getText().toString(),
                        zipCodeEditText.getText().toString(),
                        cityEditText.getText().toString(),
                        "",
                        Country.DEFAULT
                ));
                // Every party created here is marked as a customer.
                party.setCustomer(true);

                RestTaskCallback callback = new RestTaskCallback() {
                    @Override
                    public void onTaskCompleted(final String object) {
                        // The JSON reply is parsed with the Simpos v1 Gson, and this parsed party,
                        // not the one built above, is stored, so the returned id comes from the
                        // server's reply.
                        final Party party = GsonFactory.createSimposV1().fromJson(object, Party.class);
                        new PartyEntityManager(AddPartyActivity.this).save(party);

                        final Intent result = new Intent();
                        // Same key the order editor reads for SELECT_PURCHASER_REQUEST_CODE, so a
                        // new party can be used directly as purchaser.
                        result.putExtra("party_search_result_id", party.getId());
                        setResult(Activity.RESULT_OK, result);
                        AddPartyActivity.this.finish();
                    }

                    @Override
                    public void onTaskFailed(final String object) {
                        // The server's message is shown with a prefix, and dismissing the dialog
                        // closes the screen without setting a result, so the caller receives
                        // Android's default RESULT_CANCELED.
                        new OkDialog(
                                AddPartyActivity.this.getResources().getString(R.string.error),
                                "Server rejected as: " + object,
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(
                                            final DialogInterface dialog,
                                            final int which
                                    ) {
                                        AddPartyActivity.this.finish();
                                    }
                                }
                        ).show(AddPartyActivity.this);

                    }
                };
                AddPartyTask addPartyTask = new AddPartyTask(
                        this,
                        callback,
                        party
                );

                // The screen stays open until the callback either finishes it with a result or
                // shows the error dialog.
                addPartyTask.execute();

            }

            return true;
        }
        return super.onOptionsItemSelected(item);
    }

}
