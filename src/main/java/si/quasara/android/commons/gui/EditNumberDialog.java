/*
 * Prompts for a decimal number in an EditTextDialog. The input comes from the number_edit_text
 * layout and carries a form that requires non-empty text which parses as a BigDecimal, so the
 * inherited submit passes the text to the callback only when both checks hold. The constructors
 * turn BigDecimal or Integer values into the initial text and leave the cancel button off.
 */
package si.quasara.android.commons.gui;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.EditText;

import java.math.BigDecimal;

import si.quasara.android.commons.R;
import si.quasara.android.commons.i18n.I18n;

import ua.org.pritavia.zvalidations.Field;
import ua.org.pritavia.zvalidations.Form;
import ua.org.pritavia.zvalidations.validations.IsBigDecimal;
import ua.org.pritavia.zvalidations.validations.NotEmpty;

public class EditNumberDialog extends EditTextDialog {

	public EditNumberDialog(String title, BigDecimal curVal, EditorCallback callback) {
		this(title, I18n.i18n(curVal), callback);
	}

	/**
	 * Java's String.valueOf on a null Integer gives the text "null".
	 */
	public EditNumberDialog(String title, Integer curVal, EditorCallback callback) {
		this(title, String.valueOf(curVal), callback);
	}

	public EditNumberDialog(String title, String curVal, EditorCallback callback) {
		super(title, curVal, callback);
	}

	public EditNumberDialog(String title, String subTitle, String curVal, EditorCallback callback) {
		super(title, subTitle, curVal, callback);
	}

	@Override
	EditText getEditText(Context context) {
		EditText input = (EditText) LayoutInflater.from(context).inflate(R.layout.number_edit_text, null);
		Form form = new Form(context);
		form.addField(Field.using(input).validate(NotEmpty.build(context)));
		form.addField(Field.using(input).validate(IsBigDecimal.build(context)));
		// The form is stored while the base dialog builds its view, so every later submit checks
		// it.
		setValidations(form);
		return input;
	}
}
