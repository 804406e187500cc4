/*
 * Collects company name, tax number, receipt header, email, phone and comment, validates them and
 * sends an initial registration request. On a valid submit, name and tax number are saved on the
 * vendor and the receipt header on the POS settings. Then an InitRegistrationTask is executed with
 * the email, phone and comment. On success the returned JSON is parsed into a Token, stored
 * through LicenceManager, and RESULT_OK is returned to the caller.
 */
package si.quasara.simpos.client.android.lite.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import java.io.IOException;

import si.quasara.android.commons.gui.OkDialog;
import si.quasara.android.commons.gui.RoundedBackgroundDrawable;
import si.quasara.android.commons.json.GsonFactory;
import si.quasara.android.commons.task.RestTaskCallback;
import si.quasara.simpos.client.android.VendorProvider;
import si.quasara.simpos.client.android.data.PosSettings;
import si.quasara.simpos.client.android.data.Vendor;
import si.quasara.simpos.client.android.db.PosSettingsEntityManager;
import si.quasara.simpos.client.android.db.VendorEntityManager;
import si.quasara.simpos.client.android.lite.LicenceManager;
import si.quasara.simpos.client.android.lite.R;
import si.quasara.simpos.client.android.lite.registration.InitRegistrationRequest;
import si.quasara.simpos.client.android.lite.registration.InitRegistrationTask;
import si.quasara.simpos.client.android.lite.registration.Token;

import ua.org.pritavia.zvalidations.Field;
import ua.org.pritavia.zvalidations.Form;
import ua.org.pritavia.zvalidations.validations.IsEmail;
import ua.org.pritavia.zvalidations.validations.IsPhoneNumber;
import ua.org.pritavia.zvalidations.validations.NotEmpty;

public class RegistrationActivity extends Activity {

    public static final int REQUEST_CODE = 1991;

    private EditText companyNameEditText;
    private EditText vatIdEditText;
    private EditText emailEditText;
    private EditText phoneEditText;
    private EditText receiptHeaderEditText;
    private EditText commentEditText;
    private Vendor vendor;
    private VendorEntityManager vendorEntityManager;
    private PosSettingsEntityManager posSettingsEntityManager;
    private PosSettings posSettings;

    /**
     * Built once in onCreate and reused for every submit; it holds the views themselves, so their
     * current text is checked each time.
     */
    private Form validationForm;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.registration);

        findViewById(R.id.registration_table_layout).setBackgroundDrawable(new RoundedBackgroundDrawable(getResources().getColor(R.color.manager_menu_background)));

        // The instructions are HTML, and LinkMovementMethod makes the links in them clickable.
        TextView registrationInstructionsTextView = (TextView) findViewById(R.id.registration_instructions_text_view);
        registrationInstructionsTextView.setText(Html.fromHtml(getString(R.string.registration_instructions)));
        registrationInstructionsTextView.setMovementMethod(LinkMovementMethod.getInstance());

        companyNameEditText = (EditText) findViewById(R.id.reg_party_name_edit_text);
        vatIdEditText = (EditText) findViewById(R.id.reg_party_vat_id_edit_text);
        emailEditText = (EditText) findViewById(R.id.reg_email_edit_text);
        phoneEditText = (EditText) findViewById(R.id.reg_phone_edit_text);
        receiptHeaderEditText = (EditText) findViewById(R.id.reg_receipt_header_edit_text);
        commentEditText = (EditText) findViewById(R.id.reg_comment_edit_text);

        vendorEntityManager = new VendorEntityManager(this);
        vendor = VendorProvider.getVendor(this);

        posSettingsEntityManager = new PosSettingsEntityManager(this);
        // Uses the first stored POS settings row; findAll must return at least one row, or get(0)
        // throws.
        posSettings = (PosSettings) posSettingsEntityManager.findAll().get(0);

        updateForm();
        initValidation();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater menuInflater = getMenuInflater();
        menuInflater.inflate(R.menu.registration_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.cancel_registration) {
            finish();
            return true;
        } else if (id == R.id.send_registration_request) {
            initRegistration(null);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Company name and comment have no rules. Email and phone are checked only for format.
     */
    private void initValidation() {
        validationForm = new Form(this);
        validationForm.addField(Field.using(receiptHeaderEditText).validate(NotEmpty.build(this)));
        validationForm.addField(Field.using(vatIdEditText).validate(NotEmpty.build(this)));
        validationForm.addField(Field.using(emailEditText).validate(IsEmail.build(this)));
        validationForm.addField(Field.using(phoneEditText).validate(IsPhoneNumber.build(this)));
    }

    private void updateForm() {
        companyNameEditText.setText(vendor.getName());
        vatIdEditText.setText(vendor.getTaxNumber());
        receiptHeaderEditText.setText(posSettings.getPosReceiptHeader());
    }

    /**
     * Runs before the request is sent, so the local changes stay even if the request fails. Email,
     * phone and comment are not stored locally and only travel in the request.
     */
    private void updateData() {
        vendor.setName(companyNameEditText.getText().toString());
        vendor.setTaxNumber(vatIdEditText.getText().toString());
        vendorEntityManager.save(vendor);

        posSettings.setPosReceiptHeader(receiptHeaderEditText.getText().toString());
        posSettingsEntityManager.save(posSettings);
    }

    /**
     * The View argument is not read, so the menu passes null.
     */
    public void initRegistration(View view) {
        if (validationForm.isValid()) {
            updateData();
            InitRegistrationTask initRegistrationTask = new InitRegistrationTask(this, new InitRegistrationRequest(this, emailEditText.getText().toString(), phoneEditText.getText().toString(), commentEditText.getText().toString()), new RestTaskCallback() {
                @Override
                public void onTaskCompleted(String result) {
                    try {
                        // The task's result string is parsed as a Token. An IOException from the
                        // try block is rethrown unchecked.
                        Token token = GsonFactory.create().fromJson(result, Token.class);
                        LicenceManager.getInstance().saveToken(token);
                        (new OkDialog(getString(R.string.registration_request_sent_title), getString(R.string.registration_request_sent_message), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // RESULT_OK is set only after the confirmation is dismissed. The
                                // failure path finishes without setting a result, so the caller
                                // gets the default RESULT_CANCELED.
                                setResult(Activity.RESULT_OK);
                                finish();
                            }
                        })).show(RegistrationActivity.this);
                    } catch (IOException e) {
                        throw new RuntimeException(e);
                    }
                }

                @Override
                public void onTaskFailed(String error) {
                    (new OkDialog(
                            getString(R.string.registration_error_title),
                            getString(R.string.registration_error_message) + " " + error,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Unlike a validation failure, a failed request closes the
                                    // screen, and the error text is appended after the generic
                                    // message.
                                    finish();
                                }
                            }
                    )).show(RegistrationActivity.this);
                }
            });
            // The task only starts here; the dialogs and the result are handled in the callback
            // above.
            initRegistrationTask.execute();
        }
    }
}
