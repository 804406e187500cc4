/*
 * Collects a new member's personal data and mailing choices, checks them, and returns them as a
 * NavezaMember. onCreate binds the views, fills the gender spinner and then sets up validation.
 * addMember, the button handler, runs the form check first and builds the member only when every
 * field passes. The birth date is parsed by the same non-lenient formatter twice: once in
 * validation and once when the member is filled. The member is handed back in the result intent.
 */
package si.quasara.simpos.client.android.core.plugin.pzs.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import si.quasara.simpos.client.android.core.R;
import si.quasara.simpos.client.android.data.pzs.Gender;
import si.quasara.simpos.client.android.data.pzs.NavezaMember;

import ua.org.pritavia.zvalidations.Field;
import ua.org.pritavia.zvalidations.Form;
import ua.org.pritavia.zvalidations.ValidationResult;
import ua.org.pritavia.zvalidations.validations.IsEmailOrEmpty;
import ua.org.pritavia.zvalidations.validations.NotEmpty;
import ua.org.pritavia.zvalidations.validations.Validation;

/**
 * Form for a member who is not in Naveza yet. On RESULT_OK the result holds the new member, with
 * no ident, under ADDED_MEMBER_EXTRA. Back cancels.
 */
public class AddMemberActivity extends Activity {

    /**
     * Callers read the returned member under this key.
     */
    public static final String ADDED_MEMBER_EXTRA = "AddMemberActivity.ADDED_MEMBER_EXTRA";

    /**
     * The pattern accepts one- or two-digit day and month, so both 5.3.1980 and 05.03.1980 parse.
     * Each activity instance has its own formatter.
     */
    private final SimpleDateFormat birthDateFormat = new SimpleDateFormat("d.M.yyyy");

    private EditText nameEditText;
    private EditText surnameEditText;
    private Spinner genderSpinner;
    private EditText birthDateEditText;
    private EditText emailEditText;
    private EditText addressEditText;
    private EditText postCodeEditText;
    private EditText postNameEditText;
    private EditText countryEditText;
    private CheckBox cardCheckBox;
    private CheckBox eNoticesCheckBox;
    private CheckBox eNewsCheckBox;
    private CheckBox purchaseNoticesCheckBox;
    private CheckBox bulletinCheckBox;

    /**
     * Built in initValidation and checked in addMember; it holds every validated field.
     */
    private Form form;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.add_pzs_member);

        nameEditText = findViewById(R.id.pzs_member_name);
        surnameEditText = findViewById(R.id.pzs_member_surname);
        genderSpinner = findViewById(R.id.pzs_member_gender);
        birthDateEditText = findViewById(R.id.pzs_member_birth_date);
        emailEditText = findViewById(R.id.pzs_member_email);
        addressEditText = findViewById(R.id.pzs_member_address);
        postCodeEditText = findViewById(R.id.pzs_member_post_code);
        postNameEditText = findViewById(R.id.pzs_member_post_name);
        countryEditText = findViewById(R.id.pzs_member_country);
        cardCheckBox = findViewById(R.id.pzs_member_card);
        eNoticesCheckBox = findViewById(R.id.pzs_member_e_notices);
        eNewsCheckBox = findViewById(R.id.pzs_member_e_news);
        purchaseNoticesCheckBox = findViewById(R.id.pzs_member_purchase_notices);
        bulletinCheckBox = findViewById(R.id.pzs_member_bulletin);

        // Gender's toString gives the labels "Moški" and "Ženska".
        genderSpinner.setAdapter(new ArrayAdapter<Gender>(this, android.R.layout.simple_spinner_item, Gender.values()));

        // Without this, an impossible date is rolled over instead of rejected; for example,
        // 31.2.1980 would become 2.3.1980.
        birthDateFormat.setLenient(false);
        // Must run after the findViewById calls, because each Field wraps one of the views found
        // above.
        initValidation();
    }

    private void initValidation() {
        form = new Form(this);
        form.addField(Field.using(nameEditText).validate(NotEmpty.build(this)));
        form.addField(Field.using(surnameEditText).validate(NotEmpty.build(this)));
        // NotEmpty is added first, and the second check rejects any non-empty text that is not a
        // real date.
        form.addField(Field.using(birthDateEditText).validate(NotEmpty.build(this)).validate(new Validation() {
            @Override
            public ValidationResult validate(Field input) {
                return parseBirthDate() != null
                        ? ValidationResult.buildSuccess(input.getTextView())
                        : ValidationResult.buildFailed(input.getTextView(), getString(R.string.pzs_member_invalid_birth_date));
            }
        }));
        // E-mail may be left empty, but any text given must be an address. Country and the check
        // boxes have no validation.
        form.addField(Field.using(emailEditText).validate(IsEmailOrEmpty.build(this)));
        form.addField(Field.using(addressEditText).validate(NotEmpty.build(this)));
        form.addField(Field.using(postCodeEditText).validate(NotEmpty.build(this)));
        form.addField(Field.using(postNameEditText).validate(NotEmpty.build(this)));
    }

    /**
     * Null when the text is not a real date in the form d.M.yyyy, for example 31.2.1980.
     */
    private Date parseBirthDate() {
        try {
            // The text is trimmed first, so spaces around the date do not cause a failure.
            return birthDateFormat.parse(birthDateEditText.getText().toString().trim());
        } catch (ParseException e) {
            return null;
        }
    }

    /**
     * Called by the add button (android:onClick in the layout).
     */
    public void addMember(View v) {
        // When any field fails, the method returns without setting a result and the activity stays
        // open.
        if (!form.isValid()) {
            return;
        }
        NavezaMember member = new NavezaMember();
        member.setIme(text(nameEditText));
        member.setPriimek(text(surnameEditText));
        member.setSpol((Gender) genderSpinner.getSelectedItem());
        // The date was already checked in validation, so this parse gives the same non-null date.
        member.setDatumRojstva(parseBirthDate());
        member.setEmail(text(emailEditText));
        member.setNaslov(text(addressEditText));
        member.setPosta(text(postCodeEditText));
        member.setNazivPoste(text(postNameEditText));
        member.setDrzava(text(countryEditText));
        member.setIzkaznica(cardCheckBox.isChecked());
        member.seteObvestila(eNoticesCheckBox.isChecked());
        member.seteNovice(eNewsCheckBox.isChecked());
        member.setObvestiloONakupih(purchaseNoticesCheckBox.isChecked());
        member.setVestnik(bulletinCheckBox.isChecked());

        Intent data = new Intent();
        // NavezaMember must be Parcelable or Serializable to travel as an extra; its ident is left
        // unset.
        data.putExtra(ADDED_MEMBER_EXTRA, member);
        setResult(RESULT_OK, data);
        finish();
    }

    /**
     * Every text value stored on the member is trimmed this way.
     */
    private String text(EditText editText) {
        return editText.getText().toString().trim();
    }
}
