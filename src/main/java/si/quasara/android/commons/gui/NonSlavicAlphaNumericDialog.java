/*
 * An EditTextDialog whose plain EditText gets a form with three checks: text is required, only
 * non-Slavic alphanumeric characters are allowed, and length is limited through
 * IsShorterThanMaximumLength with 6. Submit passes text to the callback only when all three hold.
 * The shorter constructors chain down to the five-argument one, defaulting to no subtitle and no
 * cancel button.
 */
package si.quasara.android.commons.gui;

import android.content.Context;
import android.widget.EditText;

import ua.org.pritavia.zvalidations.Field;
import ua.org.pritavia.zvalidations.Form;
import ua.org.pritavia.zvalidations.validations.IsNonSlavicAlphanumeric;
import ua.org.pritavia.zvalidations.validations.IsShorterThanMaximumLength;
import ua.org.pritavia.zvalidations.validations.NotEmpty;

public class NonSlavicAlphaNumericDialog extends EditTextDialog {

	public NonSlavicAlphaNumericDialog(String title, String text, EditorCallback callback) {
		this(title, null, text, callback);
	}

	public NonSlavicAlphaNumericDialog(String title, String subTitle, String text, EditorCallback callback) {
		this(title, subTitle, text, callback, false);
	}

	public NonSlavicAlphaNumericDialog(String title, String text, EditorCallback callback, boolean enableCancel) {
		this(title, null, text, callback, enableCancel);
	}

	public NonSlavicAlphaNumericDialog(String title, String subTitle, final String text, EditorCallback callback, boolean enableCancel) {
		super(title, subTitle, text, callback, enableCancel);
	}

	@Override
	EditText getEditText(Context context) {
		EditText input = new EditText(context);
		// The form is set while the base class builds the dialog, before any submit can check it.
		setValidations(provideValidations(context, input));
		return input;
	}

	private Form provideValidations(Context context, EditText input) {
		Form form = new Form(context);
		form.addField(Field.using(input).validate(NotEmpty.build(context)));
		form.addField(Field.using(input).validate(IsNonSlavicAlphanumeric.build(context)));
		form.addField(Field.using(input).validate(IsShorterThanMaximumLength.build(context, 6)));
		return form;
	}
}
