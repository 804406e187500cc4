package ua.org.pritavia.zvalidations;

import android.widget.EditText;

import java.util.ArrayList;
import java.util.List;

import ua.org.pritavia.zvalidations.validations.Validation;

/**
 * An EditText with the rules it must pass, checked in the order added.
 */
public class Field {
	private final EditText textView;
	final List<Validation> validations = new ArrayList<>();

	private Field(EditText textView) {
		this.textView = textView;
	}

	public static Field using(EditText textView) {
		return new Field(textView);
	}

	public Field validate(Validation validation) {
		validations.add(validation);
		return this;
	}

	public EditText getTextView() {
		return textView;
	}
}
